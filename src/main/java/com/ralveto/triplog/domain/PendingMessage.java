/*
 * Keeps outgoing message text in a local table until it can be sent. newMessage stores a row at
 * once with the current time, toMessages turns the stored rows into Message objects flagged as
 * pending for display, and sendAll later pushes each stored row through Api.sendMessage in the
 * background, deleting each row only after its send returns. isGoodToSync returning false keeps
 * these rows out of the base record sync.
 */
package com.ralveto.triplog.domain;

import android.content.Context;

import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.appshared.activeandroid.annotation.Column;
import com.ralveto.appshared.activeandroid.annotation.Table;
import com.ralveto.appshared.util.ViewUtils;
import com.ralveto.appshared.web.Api;
import com.ralveto.web.Message;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Table(name = "PendingMessage")
public class PendingMessage extends ActiveRecordBase<PendingMessage> {
    @Column(name = "text")
    public String text;
    @Column(name = "time")
    public Date time;

    public PendingMessage() {
    }

    public PendingMessage(Context context) {
        super(context);
    }

    public static PendingMessage newMessage(Context context, String text) {
        var pm = new PendingMessage(context);
        pm.text = text;
        pm.time = new Date();
        // Saved without sync so the row exists locally even before any send is tried.
        pm.saveWithoutSync();
        return pm;

    }

    public Message toMessage() {
        var msg = new Message();
        msg.setText(text);
        msg.setTime(time);
        // Flagged pending so callers can tell it apart from messages already delivered.
        msg.setPending(true);
        return msg;
    }

    public static List<Message> toMessages(Context context) {
        var messageList = new ArrayList<Message>();

        for (PendingMessage pendingMessage : PendingMessage.query(context, PendingMessage.class)) {
            var message = pendingMessage.toMessage();
            messageList.add(message);
        }
        return messageList;
    }

    public static void sendAll(Context context, Runnable after) {
           ViewUtils.runBackground(context, new Runnable() {
               @Override
               public void run() {
                   // The try wraps the whole loop: the first failing send stops it, and that row
                   // and every later row stay stored for the next call.
                   try {
                       for (var pm : PendingMessage.query(context, PendingMessage.class)) {
                           Api.sendMessage(context, pm.toMessage());
                           pm.deleteWithoutSync();
                       }
                   } catch (Exception ignore) {
                       // Messages that were not sent stay pending.
                   }
                   // Runs after the loop whether every send succeeded or not; null means no
                   // follow-up.
                   if (after != null)
                       after.run();

               }
           });
    }

    @Override
    public boolean isGoodToSync() {
        return false;
    }

}
