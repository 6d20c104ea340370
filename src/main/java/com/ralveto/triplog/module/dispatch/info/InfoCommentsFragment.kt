/*
 * Shows a load's chat messages in a list and lets the user post new ones to the server. The
 * companion fetches the chat list from "/api/loadChats/{serverId}", either behind a progress
 * dialog or silently. It parses the JSON envelope into DispatchChat items and hands them to a
 * caller-supplied callback. The fragment itself takes its list from dispatchInfoFragment.chatList
 * rather than fetching it. After a successful send it asks that fragment to fetch again.
 */
package com.ralveto.triplog.module.dispatch.info

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.FragmentInfoCommentsBinding
import com.ralveto.triplog.domain.DispatchChat
import com.ralveto.triplog.domain.Load
import com.ralveto.triplog.module.base.BasePageOption
import com.ralveto.triplog.module.main.MainActivity
import com.ralveto.triplog.util.HttpUtils
import com.ralveto.triplog.util.MyUtils
import com.ralveto.triplog.util.TripLogViewUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import dev.androidbroadcast.vbpd.viewBinding
import kotlin.text.isBlank

class InfoCommentsFragment : DispatchInfoBaseFragment(R.layout.fragment_info_comments) {

    companion object {

        /**
         * Stores the load under the "Load" key, the same key the lazy load property reads back, so
         * instances should be built here.
         */
        fun newInstance(load: Load): InfoCommentsFragment {
            val fragment = InfoCommentsFragment()
            val bundle = Bundle()
            bundle.putSerializable("Load", load)
            fragment.arguments = bundle
            return fragment
        }

        fun getDispatchChatList(
            context: Context,
            load: Load,
            isShowDialog: Boolean = true,
            callback: OnParsingCallback
        ) {
            // A load that has no server id cannot be addressed in the URL, so nothing is requested
            // and the callback is never called.
            if (load.serverId == null) return
            val responseCallback = object : HttpUtils.ResponseCallback {
                override fun success(responseStr: String) {
                    val webChats = parsingWebChatList(context, responseStr)
                    callback.onParsingCallback(webChats)
                }

                // On a transport error the user only sees an alert, and the callback is not
                // called, so the caller keeps whatever list it had.
                override fun error(errMsg: String) {
                    TripLogViewUtils.alert(
                        context, "Error", "Sync load Chats failed.\n$errMsg", null
                    )
                }
            }
            // With isShowDialog true the request runs behind an "Update" progress dialog;
            // otherwise getData is used with no dialog.
            if (isShowDialog) {
                HttpUtils.getDataProgressDialog(
                    context, "Update", "Refreshing data...",
                    "/api/loadChats/${load.serverId}", null, responseCallback
                )
            } else {
                HttpUtils.getData(
                    context, 0, "/api/loadChats/${load.serverId}", "", responseCallback
                )
            }
        }

        /**
         * A non-empty errMessage in the envelope raises an alert and yields an empty list;
         * otherwise the envelope's result is returned as is.
         */
        fun parsingWebChatList(context: Context, responseStr: String?): List<DispatchChat> {
            val type =
                object : TypeToken<HttpUtils.SimpleEntry<List<DispatchChat>?>?>() {}.type
            val entry = Gson().fromJson<HttpUtils.SimpleEntry<List<DispatchChat>>>(
                responseStr, type
            )
            if (entry.errMessage.isNotEmpty()) {
                TripLogViewUtils.alert(
                    context, "Error", "Sync load Chats failed.\n" + entry.errMessage, null
                )
                return ArrayList()
            }
            return entry.result
        }
    }

    /**
     * Reads the Serializable stored by newInstance and casts it, so the fragment needs those
     * arguments to be present.
     */
    val load: Load by lazy { arguments?.getSerializable("Load") as Load }
    val adapter: InfoCommentsAdapter by lazy { InfoCommentsAdapter() }
    val binding: FragmentInfoCommentsBinding by viewBinding(FragmentInfoCommentsBinding::bind)

    override fun getPageOption(): BasePageOption {
        return BasePageOption(null, -1, -1, MainActivity.Page.LoadChat)
    }

    override fun init(view: View, savedInstanceState: Bundle?) {
        binding.rvCommentsList.layoutManager = LinearLayoutManager(activity)
        binding.rvCommentsList.adapter = adapter
        refreshChatList()
        binding.etCommentsEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The send button stays disabled for blank input: "   " leaves it off, while " hi"
                // turns it on.
                binding.rrlCommentsSend.isEnabled = s != null && !s.isBlank()
            }
        })
        binding.rrlCommentsSend.setOnClickListener {
            checkSendChat(binding.etCommentsEdit.text.toString())
        }
        MyUtils.controlKeyboardLayout(
            view,
            *arrayOf(binding.etCommentsEdit)
        )
        // updateLastChatDate is also called after each successful send and in onDestroy.
        load.updateLastChatDate()
    }

    private fun checkSendChat(msg: String) {
        // Posting needs the server id in the URL, so an unsynced load stops here with an alert and
        // nothing is sent.
        if (load.serverId == null) {
            TripLogViewUtils.alert(activity, "Error", "The load is not successfully synchronized, please click the refresh button and try again after refreshing", null)
            return
        }
        sendChat(msg)
    }

    private fun sendChat(msg: String) {
        val map = HashMap<String, Any>()
        map["message"] = msg
        HttpUtils.postJsonDataProgressDialog(
            activity, 0, "Send comment", "Sending...",
            "/api/loadChats/${load.serverId}/chat", false,
            map, object : HttpUtils.ResponseCallback {
                override fun success(responseStr: String) {
                    val type =
                        object : TypeToken<HttpUtils.SimpleEntry<DispatchChat?>?>(){}.type
                    val entry = Gson().fromJson<HttpUtils.SimpleEntry<DispatchChat>>(
                        responseStr, type
                    )
                    if (entry.errMessage.isNotEmpty()) {
                        TripLogViewUtils.alert(context, "Error", "Send load Chats failed.\n${entry.errMessage}", null)
                    } else {
                        // The input is cleared and the list refetched only when message is exactly
                        // "OK". Any other message with an empty errMessage leaves the screen
                        // unchanged.
                        if ("OK" == entry.message) {
                            binding.etCommentsEdit.setText("")
                            load.updateLastChatDate()
                            // The refetch goes through the parent fragment, which owns chatList,
                            // and shows a progress dialog.
                            dispatchInfoFragment.getDispatchChatList(true)
                        }
                    }
                }

                override fun error(errMsg: String) {
                    TripLogViewUtils.alert(context, "Error", "Sync load Chats failed.\n$errMsg", null)
                }
            })
    }

    override fun onDestroy() {
        load.updateLastChatDate()
        super.onDestroy()
    }

    override fun onRefreshLoadList(): Boolean {
        // Reloads the load, then redraws from the parent's current chatList. Returning true
        // reports that this page handled the refresh.
        load.reload(activity)
        refreshChatList()
        return true
    }

    private fun refreshChatList() {
        adapter.setList(dispatchInfoFragment.chatList)
        // Scrolls to the last item. For example, with 5 chats it jumps to position 4.
        binding.rvCommentsList.scrollToPosition(adapter.itemCount - 1)
    }

    /**
     * Lets callers of getDispatchChatList receive the parsed chats once a request succeeds.
     */
    interface OnParsingCallback {
        fun onParsingCallback(chats: List<DispatchChat>)
    }

}
