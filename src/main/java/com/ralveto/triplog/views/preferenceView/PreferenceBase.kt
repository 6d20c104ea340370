/*
 * Provides the base for a settings row stored in Preferences under a key read from XML attributes.
 * The constructor reads the styled attributes, where valueType (0 string, 1 int, 2 boolean in the
 * code below) picks how the XML default is parsed and how the stored value is read and written.
 * valueString reads the stored value, falling back to a default set in code or else the XML one,
 * and maps it through entryValues to its entries label. Subclasses draw that value in setViewUi
 * and react in onItemClickListener, which is reached through a debounced click; setStringValue
 * compares the value, may consult the listener, writes it, then redraws.
 */
package com.ralveto.triplog.views.preferenceView

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.brinedex.triplog.R
import com.ralveto.triplog.Preferences

abstract class PreferenceBase<VB : ViewBinding> @JvmOverloads constructor(
    context: Context,
    val attrs: AttributeSet? = null,
    val defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    abstract val inflater: (inflater: LayoutInflater, parent: ViewGroup, attachToParent: Boolean) -> VB
    /**
     * The binding is inflated and attached to this layout on first access, not during
     * construction.
     */
    val binding: VB by lazy {
        inflater(LayoutInflater.from(context), this, true)
    }

    private var key: String
    /**
     * Only 0, 1 and 2 read or write storage; any other type leaves valueString empty and makes
     * setStringValue write nothing.
     */
    open var valueType = 0
    /**
     * XML default parsed according to valueType; defData, when set in code, takes precedence
     * through defValue.
     */
    var defDataAtt: Any?
    var defData: Any? = null
    var title: String = ""
    var summary: String = ""
    var dialogMessage: String = ""
    var isShowLine: Boolean = true
    var entries: MutableList<CharSequence> = mutableListOf()
    var entryValues: MutableList<CharSequence> = mutableListOf()

    private var onPreferenceChangeListener: ((valueType: Int, value: String) -> Boolean)? = null

    init {
        val typeArray =
            context.obtainStyledAttributes(attrs, R.styleable.PreferenceBase, defStyleAttr, 0)
        key = typeArray.getString(R.styleable.PreferenceBase_pb_key) ?: ""
        // Read before the default value, because valueType decides how the default is parsed.
        valueType = typeArray.getInt(R.styleable.PreferenceBase_pb_valueType, defValueType)
        title = typeArray.getString(R.styleable.PreferenceBase_pb_title) ?: ""
        summary = typeArray.getString(R.styleable.PreferenceBase_pb_summary) ?: ""
        dialogMessage = typeArray.getString(R.styleable.PreferenceBase_pb_dialogMessage) ?: ""
        isShowLine = typeArray.getBoolean(R.styleable.PreferenceBase_pb_showLine, true)
        entries = typeArray.getTextArray(R.styleable.PreferenceBase_pb_entries)?.toMutableList() ?: mutableListOf()
        entryValues = typeArray.getTextArray(R.styleable.PreferenceBase_pb_entryValues)?.toMutableList() ?: mutableListOf()
        defDataAtt = when (valueType) {
            // A missing int default reads as -1, a missing boolean as false, and any other type as
            // a string or "".
            1 -> typeArray.getInt(R.styleable.PreferenceBase_pb_defaultValue, -1)
            2 -> typeArray.getBoolean(R.styleable.PreferenceBase_pb_defaultValue, false)
            else -> typeArray.getString(R.styleable.PreferenceBase_pb_defaultValue) ?: ""
        }
        val mEnable = typeArray.getBoolean(R.styleable.PreferenceBase_pb_enabled, true)
        typeArray.recycle()

        // Enabled state is applied only after the attributes are recycled; disabled rows ignore
        // clicks in initEvent.
        isEnabled = mEnable
        initEvent()
    }

    fun setTitleStr(title: String) {
        this.title = title
        // Each setter below stores its field and redraws with the current stored value.
        setViewUi(valueString)
    }

    fun setSummaryStr(summary: String) {
        this.summary = summary
        setViewUi(valueString)
    }

    fun setDefValue(defValue: Any) {
        this.defData = defValue
        setViewUi(valueString)
    }

    fun setIsShowLine(isShowLine: Boolean) {
        this.isShowLine = isShowLine
        setViewUi(valueString)
    }

    fun setEntriesData(entriesResId: Int) {
        // The resource overloads load a text array and delegate to the list versions.
        setEntriesData(context.resources.getTextArray(entriesResId).toMutableList())
    }

    fun setEntriesData(entries: MutableList<CharSequence>) {
        this.entries = entries
        setViewUi(valueString)
    }

    fun setEntryValuesData(entryValuesResId: Int) {
        setEntryValuesData(context.resources.getTextArray(entryValuesResId).toMutableList())
    }

    fun setEntryValuesData(entryValues: MutableList<CharSequence>) {
        this.entryValues = entryValues
        setViewUi(valueString)
    }

    abstract fun setViewUi(value: String)
    abstract fun onItemClickListener()

    open val defValueType: Int get() {
        return when (this) {
            is PreferenceNormal -> -1
            else -> valueType
        }
    }

    private fun initEvent() {
        // ignore clicks that follow the previous one within a second
        var lastTime = 0L
        setOnClickListener {
            val currentTime = System.currentTimeMillis()
            // lastTime lives in this listener's closure, so a click within 1000 ms of the last
            // accepted one is dropped, even when the row is disabled.
            if (currentTime - lastTime > 1000L) {
                lastTime = currentTime
                if (isEnabled)
                    onItemClickListener()
            }
        }
    }

    open val valueString: String get() {
        // The default is passed as text; for an int row, a default of -1 becomes "-1".toInt().
        val defValue = this.defValue
        var valueStr = ""
        when (valueType) {
            0 -> valueStr = Preferences.getString(context, key, defValue.toString())
            1 -> valueStr = Preferences.getInt(context, key, defValue.toString().toInt()).toString()
            // Booleans return straight away without entry mapping.
            2 -> return Preferences.getBoolean(context, key, defValue.toString().toBoolean()).toString()
        }
        // With entryValues ["a","b"], entries ["Apple","Banana"] and a stored "b", the result is
        // "Banana"; if entries is shorter than that index, the raw value is returned.
        if (entryValues.contains(valueStr)) {
            val indexOf = entryValues.indexOf(valueStr)
            if (indexOf > entries.size - 1)
                return valueStr
            return entries[indexOf].toString()
        }
        return valueStr
    }

    open val defValue: Any? get() {
        return defData ?: defDataAtt
    }

    fun setStringValue(value: String, isCall: Boolean = false): Boolean {
        // The comparison is against valueString, which is the mapped label when entries apply.
        if (valueString == value) {
            return false
        }
        // The listener is consulted only when isCall is true; a missing listener counts as
        // accepting, and a false result aborts before anything is written.
        if (isCall && !(onPreferenceChangeListener?.invoke(valueType, value) ?: true)) {
            return false
        }

        when (valueType) {
            0 -> Preferences.setString(context, key, value)
            // Values that fail to parse write nothing, yet the view is still redrawn and true is
            // returned.
            1 -> value.toIntOrNull()
                ?.let { Preferences.setInt(context, key, it) }
            2 -> value.toBooleanStrictOrNull()?.let { Preferences.setBoolean(context, key, it) }
        }

        setViewUi(valueString)
        return true
    }

    public fun setOnPreferenceChangeListener(listener: ((valueType: Int, value: String) -> Boolean)?) {
        this.onPreferenceChangeListener = listener
    }
}
