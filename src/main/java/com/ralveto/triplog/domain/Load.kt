/*
 * Models a freight load as a persisted record that is also serialized to JSON. Its customer, truck
 * and trailer go out as server ids instead of nested objects. The derived status, colour and
 * per-driver values combine the stored columns, the in-memory loadStops list and the signed-in
 * user's email, so the same row can read differently for each user. The companion object lists
 * loads, either from an in-memory pass over all rows or from a SQL selection. It then splits them
 * into current, upcoming and past sets and picks the load that is due for a location check. Any
 * value that depends on stops reads loadStops, which refreshAllLoad fills from LoadStop rows in
 * start order.
 */
package com.ralveto.triplog.domain

import android.content.Context
import android.graphics.Color
import com.ralveto.appshared.CommonPreferences
import com.ralveto.appshared.activeandroid.ActiveRecordBase
import com.ralveto.appshared.activeandroid.annotation.Column
import com.ralveto.appshared.activeandroid.annotation.Table
import com.ralveto.appshared.util.LogUtils
import com.ralveto.triplog.Preferences
import com.ralveto.util.NumberUtils
import java.io.Serializable
import java.util.Date
import kotlin.math.roundToInt
import org.codehaus.jackson.annotate.JsonIgnore
import org.codehaus.jackson.annotate.JsonProperty

/**
 * Maps to the Load table. customer, truck and trailer are kept out of JSON here and carried by the
 * *ServerId properties instead. loadStops is not a column, so it stays empty until something fills
 * it. acceptance1 and acceptance2 are three-valued: null means that driver has not answered yet.
 */
@Table(name = "Load")
data class Load(
        @Column(name = "customer") @JsonIgnore var customer: Customer? = null,
        @Column(name = "dateCreated") var dateCreated: Date? = null,
        @Column(name = "loadNumber") var loadNumber: String = "",
        @Column(name = "puNumber") var puNumber: String = "",
        @Column(name = "weight") var weight: Int = 0,
        @Column(name = "truck") @JsonIgnore var truck: Truck? = null,
        @Column(name = "trailer") @JsonIgnore var trailer: Trailer? = null,
        @Column(name = "loadPrice") var loadPrice: Float? = null,
        @Column(name = "notes") var notes: String = "",
        @Column(name = "priority") var priority: Int? = null,
        @Column(name = "totalMeters") var totalMeters: Int = -1,
        @Column(name = "trailerType") var trailerType: TrailerType? = null,
        @Column(name = "driverEmail1") var driverEmail1: String? = null,
        @Column(name = "driverEmail2") var driverEmail2: String? = null,
        @Column(name = "driverName1") var driverName1: String = "",
        @Column(name = "driverName2") var driverName2: String = "",
        @Column(name = "acceptance1") var acceptance1: Boolean? = null,
        @Column(name = "acceptance2") var acceptance2: Boolean? = null,
        @Column(name = "driverPrice1") var driverPrice1: Float? = null,
        @Column(name = "driverPrice2") var driverPrice2: Float? = null,
        @Column(name = "status") var status: Status? = null,
        @Column(name = "statusDate") var statusDate: Date? = null,
        @Column(name = "canceled") var canceled: Boolean = false,
        @Column(name = "invoiceStatus") var invoiceStatus: InvoiceStatus? = null,
        @Column(name = "dept") var dept: String? = null,
        @Column(name = "updatedTime") var updatedTime: Date? = null,
        @JsonIgnore var loadStops: MutableList<LoadStop> = mutableListOf()
) : ActiveRecordBase<Load>(), Serializable {

    // Builds an empty load bound to a context. updateLastChatDate reads that bound context instead
    // of taking one as a parameter.
    constructor(context: Context) : this() {
        setContext(context)
    }

    // The JSON key "customer" carries the related row's server id. Setting it replaces customer
    // with whatever findByServerId returns for that id, and the other two id properties below work
    // the same way for truck and trailer.
    @get:JsonProperty("customer")
    var customerServerId: Long?
        get() = getServerId(customer)
        set(serverId) {
            this.customer = findByServerId(Customer::class.java, serverId)
        }

    @get:JsonProperty("truck")
    var truckServerId: Long?
        get() = getServerId(truck)
        set(serverId) {
            this.truck = findByServerId(Truck::class.java, serverId)
        }

    @get:JsonProperty("trailer")
    var trailerServerId: Long?
        get() = getServerId(trailer)
        set(serverId) {
            this.trailer = findByServerId(Trailer::class.java, serverId)
        }

    // Checks run in a fixed priority, and the first match wins. Example: a canceled load with
    // status P reports Canceled. An uncanceled load with invoiceStatus set and status R reports
    // Invoiced, because the invoice check comes before Rejected. Stop-based states apply only when
    // no server status or invoice is set.
    val loadStatus: LoadStatus
        @JsonIgnore
        get() {
            if (canceled) {
                return LoadStatus.Canceled
            }

            if (status == Status.P) {
                return LoadStatus.Paid
            }

            if (invoiceStatus != null) {
                return LoadStatus.Invoiced
            }

            if (status == Status.R) {
                return LoadStatus.Rejected
            }

            if (status == Status.A) {
                return LoadStatus.Approved
            }

            if (status == Status.S) {
                return LoadStatus.Submitted
            }

            // Completed needs at least one stop, and every stop must have a completedTime.
            if (loadStops.isNotEmpty() && loadStops.filter { it.completedTime == null }.isEmpty()) {
                return LoadStatus.Completed
            }

            // Attention counts only on stops that are still open, so a flagged stop that has been
            // completed no longer raises it.
            if (loadStops.any { !it.attention.isNullOrEmpty() && it.completedTime == null }) {
                return LoadStatus.Attention
            }

            // Drop-offs are checked before pickups, so a load with both a completed pickup and a
            // completed drop-off reports DroppedOff.
            if (dropOffStops.any { it.completedTime != null }) {
                return LoadStatus.DroppedOff
            }

            if (pickupStops.any { it.completedTime != null }) {
                return LoadStatus.PickedUp
            }

            // isAcceptance() is three-valued, so Accepted here only applies when the signed-in user
            // is one of the two drivers and has answered. Anyone else sees a load refused by either
            // driver as Refused.
            if (isAcceptance() == false || (!isLoadDriver() && (acceptance1 == false || acceptance2 == false))) {
                return LoadStatus.Refused
            }

            if (isAcceptance() == true) {
                return LoadStatus.Accepted
            }

            // Draft means neither driver email is set. A load that waits for the signed-in
            // driver's answer is Assigned; for anyone else an assigned load reports Accepted.
            if (driverEmail1.isNullOrBlank() && driverEmail2.isNullOrBlank()) {
                return LoadStatus.Draft
            }

            if (isLoadDriver()) {
                return LoadStatus.Assigned
            }

            return LoadStatus.Accepted
        }

    // Canceled, Refused, Attention and Rejected show red. Accepted, Completed, Submitted, Approved
    // and Paid show green. Every other status, such as Draft, Assigned, PickedUp, DroppedOff or
    // Invoiced, falls to black. The default argument computes loadStatus afresh on each call.
    @JsonIgnore
    fun getLoadStatusColor(loadStatus: LoadStatus = this.loadStatus): Int {
        val color = when (loadStatus) {
            LoadStatus.Canceled, LoadStatus.Refused, LoadStatus.Attention, LoadStatus.Rejected -> "#EA0000"
            LoadStatus.Accepted, LoadStatus.Completed, LoadStatus.Submitted, LoadStatus.Approved, LoadStatus.Paid -> "#25D593"
            else -> "#000000"
        }
        return Color.parseColor(color)
    }

    // Returns the answer of the driver slot whose email equals the signed-in user's email, and
    // null when the user is neither driver. driverEmail1 is compared first, so if both slots hold
    // the same email the first driver's answer is returned.
    fun isAcceptance(): Boolean? {
        val preEmail = Preferences.getUserEmail()
        return when (preEmail) {
            driverEmail1 -> {
                acceptance1
            }
            driverEmail2 -> {
                acceptance2
            }
            else -> {
                null
            }
        }
    }

    // True when the signed-in user's email matches either driver slot.
    @JsonIgnore
    fun isLoadDriver(): Boolean {
        val preEmail = Preferences.getUserEmail()
        return preEmail == driverEmail1 || preEmail == driverEmail2
    }

    // Writes the answer into the slot matching the signed-in user and does nothing for anyone
    // else. Only the in-memory field changes here, and no save happens.
    @JsonIgnore
    fun setAcceptance(isAcceptance: Boolean) {
        val preEmail = Preferences.getUserEmail()
        when (preEmail) {
            driverEmail1 -> {
                acceptance1 = isAcceptance
            }
            driverEmail2 -> {
                acceptance2 = isAcceptance
            }
        }
    }

    // Stops of type P count as pickups, and those of type D below count as drop-offs.
    val pickupStops: List<LoadStop>
        @JsonIgnore
        get() {
            return loadStops.filter { it.type == StopType.P }
        }

    val dropOffStops: List<LoadStop>
        @JsonIgnore
        get() {
            return loadStops.filter { it.type == StopType.D }
        }

    // Picks the stop with the earliest startTime. Stops without a startTime rank last through
    // Long.MAX_VALUE, and an empty list yields null.
    val loadStopStart: LoadStop?
        @JsonIgnore
        get() {
            return loadStops.minByOrNull { it.startTime?.time ?: Long.MAX_VALUE }
        }

    // Picks the latest stop instead. A missing startTime ranks lowest through Long.MIN_VALUE.
    val loadStopEnd: LoadStop?
        @JsonIgnore
        get() {
            return loadStops.maxByOrNull { it.startTime?.time ?: Long.MIN_VALUE }
        }

    // Documents and charges share the LoadDocument table. A row with a null amount is a document,
    // and the charges query below takes the rows with an amount set. Both lists are ordered oldest
    // first.
    @JsonIgnore
    fun getDocumentAll(context: Context): List<LoadDocument> {
        val id = this.id.toString()
        return query(context, LoadDocument::class.java, null, " load = $id AND amount IS NULL", "dateCreated ASC")
                .filterNotNull()
    }

    @JsonIgnore
    fun getChargesAll(context: Context): List<LoadDocument> {
        val id = this.id.toString()
        return query(context, LoadDocument::class.java, null, " load = $id AND amount IS NOT NULL", "dateCreated ASC")
                .filterNotNull()
    }

    // Keeps only documents created after the last completed stop, and keeps all of them when no
    // stop is completed. Example: a stop completed at 10:00 drops a document from 09:30 and keeps
    // one from 10:15. A document with no dateCreated maps to Long.MIN_VALUE and is always dropped
    // once a stop is completed.
    @JsonIgnore
    fun getCurrentDocuments(context: Context): MutableList<LoadDocument> {
        val latestCompletedStop = getLastCompletedStop(context)
        val documentAll = getDocumentAll(context)
        return if (latestCompletedStop?.completedTime == null) {
            documentAll.toMutableList()
        } else {
            documentAll.filter { (it.dateCreated?.time ?: Long.MIN_VALUE) > latestCompletedStop.completedTime!!.time }.toMutableList()
        }
    }

    @JsonIgnore
    fun getLastCompletedStop(context: Context): LoadStop? {
        return getCompletedStop(context).maxByOrNull { it.completedTime?.time ?: Long.MIN_VALUE }
    }

    @JsonIgnore
    fun getCompletedStop(context: Context): List<LoadStop> {
        val id = this.id.toString()
        return query(context, LoadStop::class.java, null, " load = $id AND completedTime IS NOT NULL")
    }

    // Resolves the price for the signed-in driver in the same slot order as isAcceptance. The
    // value is null for non-drivers.
    val driverPrice: Float?
        @JsonIgnore
        get() {
            val preEmail = Preferences.getUserEmail()
            return when (preEmail) {
                driverEmail1 -> {
                    driverPrice1
                }

                driverEmail2 -> {
                    driverPrice2
                }

                else -> {
                    null
                }
            }
        }

    val driverPriceString: String
        @JsonIgnore
        get() {
            // An empty string stands in when there is no price, so the UI never shows a null.
            return driverPrice?.let { CommonPreferences.currencyString(it) } ?: ""
        }

    val weightStr: String
        @JsonIgnore
        get() {
            // The weight is formatted with no decimals, followed by the weight label of the
            // current unit system.
            return "${NumberUtils.toString(weight.toDouble(), 0)} ${CommonPreferences.getUnitSystem().weight}"
        }

    val totalMileageStr: String
        @JsonIgnore
        get() {
            // The stored meters are converted to the user's unit system, then rounded to a whole
            // number before formatting.
            val length = CommonPreferences.getUnitSystem()
                    .getMileage(totalMeters.toFloat())
            return "${NumberUtils.toString(length.roundToInt().toDouble(), 0)} ${CommonPreferences.getUnitSystem().length}"
        }

    @JsonIgnore
    fun getChargesTotalAmount(context: Context) = getChargesAll(context).map { it.amount ?: 0F }.sum()

    @JsonIgnore
    fun getChargesTotalAmountStr(context: Context) = CommonPreferences.currencyString(getChargesTotalAmount(context))

    fun updateLastChatDate(date: Date = Date()) {
        // Uses the context bound to this record, so a load built without a context can't be passed
        // here safely.
        Preferences.setLoadLastChatDate(context, this, date)
    }

    @JsonIgnore
    fun getLastChatDate(context: Context): Date? {
        return Preferences.getLoadLastChatDate(context, this)
    }

    public override fun clone(): Any {
        return super.clone()
    }

    // Prints only scalar columns and the truck number. The stops, the trailer, the driver names
    // and the prices are left out.
    override fun toString(): String {
        return "Load(customer=$customer, dateCreated=$dateCreated, loadNumber=$loadNumber, puNumber=$puNumber, weight=$weight, truckNumber=${truck?.number}, loadPrice=$loadPrice, notes=$notes, priority=$priority, trailerType=$trailerType, driver1=$driverEmail1, driver2=$driverEmail2, acceptance1=$acceptance1, acceptance2=$acceptance2, status=$status, statusDate=$statusDate, canceled=$canceled, invoiceStatus=$invoiceStatus)"
    }

    // After the record itself reloads, each stop already in loadStops reloads in place. The list's
    // membership does not change.
    override fun reload(context: Context) {
        super.reload(context)
        for (loadStop in loadStops) {
            loadStop.reload(context)
        }
    }

    // Every load is eligible for sync.
    override fun isGoodToSync(): Boolean {
        return true
    }

    companion object {
        private const val DEFAULT_START_TIME_INTERVAL = 90L * 24 * 60 * 60 * 1000 //90 DAY

        fun byId(context: Context, id: Int): Load? {
            return querySingle(context, Load::class.java, null, " Id = $id")
        }

        /**
         * Admins get every current load. A driver gets at most one, wrapped in a list.
         */
        fun getCurrentLoads(context: Context, loads: List<Load> = getNeedShowAllLoad(context)): List<Load> {
            val result = mutableListOf<Load>()
            if (CommonPreferences.isAdmin(context)) {
                return getCurrentLoadsAdmin(context, loads)
            } else {
                val currents = getCurrentLoadsDriver(context, loads)
                if (currents != null) {
                    result.add(currents)
                }
            }
            return result
        }

        private fun getCurrentLoadsAdmin(context: Context, loads: List<Load> = getNeedShowAllLoad(context)): List<Load> {
            // Keeps upcoming, non-Assigned loads whose first stop starts after the point two hours
            // ago. At 12:00, a stop at 10:30 is kept and one at 09:45 is not. A load with no start
            // time maps to -1 and is excluded.
            val twoHoursAgo = System.currentTimeMillis() - (60 * 60 * 1000 * 2) //2 Hours
            return getUpcomingLoads(context, loads).filter { it.loadStatus != LoadStatus.Assigned && (it.loadStopStart?.startTime?.time
                    ?: -1) > twoHoursAgo }
        }

        private fun getCurrentLoadsDriver(context: Context, loads: List<Load> = getNeedShowAllLoad(context)): Load? {
            // Chooses the upcoming, non-Assigned load with the earliest first stop. A load with no
            // start time ranks last.
            return getUpcomingLoads(context, loads).filter { it.loadStatus != LoadStatus.Assigned }.minByOrNull {
                it.loadStopStart?.startTime?.time ?: Long.MAX_VALUE
            }
        }

        /**
         * Completed still counts as upcoming here. Draft counts only for admins, and statuses from
         * Submitted onward are excluded. With a descending sort, loads with a null updatedTime end
         * up last.
         */
        fun getUpcomingLoads(context: Context, loads: List<Load> = getNeedShowAllLoad(context)): List<Load> {
            return loads.filter {
                when (it.loadStatus) {
                    LoadStatus.Assigned, LoadStatus.Accepted, LoadStatus.PickedUp, LoadStatus.DroppedOff, LoadStatus.Attention, LoadStatus.Completed -> true
                    LoadStatus.Draft -> Preferences.isAdmin(context) // Показывать только для Admin
                    else -> false
                }
            }.sortedByDescending { it.updatedTime } // Последние измененные выше
        }

        /**
         * Refused loads appear only for admins. A canceled load is in neither this list nor the
         * upcoming one.
         */
        fun getPastLoads(context: Context, loads: List<Load> = getNeedShowAllLoad(context)): List<Load> {
            return loads.filter {
                when (it.loadStatus) {
                    LoadStatus.Submitted, LoadStatus.Approved, LoadStatus.Rejected, LoadStatus.Invoiced, LoadStatus.Paid -> true
                    LoadStatus.Refused -> Preferences.isAdmin(context)
                    else -> false
                }
            }.sortedByDescending { it.updatedTime } // Последние измененные выше
        }

        // ----------------------------------------------------- Грузы нужные для отображения пользователю
        fun getNeedShowAllLoad(
            context: Context,
            useCache: Boolean = true,
            startTime: Date? = null,
            endTime: Date? = null,
            truck: Truck? = null,
            dept: String? = null,
            loadNumber: String? = null,
        ): List<Load> {
            // The cache path filters all loaded rows in memory. The other path builds a SQL
            // selection and finishes in memory.
            if (useCache) {
                return getFilterLoadCache(context, startTime, endTime, truck, dept, loadNumber)
            } else {
                return getFilterLoadSQL(context, startTime, endTime, truck, dept, loadNumber)
            }
        }

        private fun getFilterLoadSQL(
            context: Context,
            startTime: Date? = null,
            endTime: Date? = null,
            truck: Truck? = null,
            dept: String? = null,
            loadNumber: String? = null,
        ): List<Load> {
            // This is the 90-day recency cutoff in epoch milliseconds.
            val updatedTime = Date(System.currentTimeMillis() - 90L * 24 * 60 * 60 * 1000).time

            var selection = ""
            // The recency window applies only when there is no complete date range, no load number
            // and no truck. Any of those searches can reach older loads.
            if ((startTime == null || endTime == null) && loadNumber.isNullOrBlank() && truck == null) {
                selection += " canceled == 0  AND updatedTime >= $updatedTime "
            } else {
                selection += " canceled == 0 "
            }

            if (truck != null) {
                val truckId = truck.id
                selection += " AND truck = $truckId"
            }

            if (dept.isNullOrBlank().not()) {
                // Doubling single quotes keeps the value a valid SQL string literal.
                selection += " AND dept = '${dept?.replace("'", "''")}'"
            }

            if (loadNumber.isNullOrBlank().not()) {
                selection += " AND loadNumber = '${loadNumber?.replace("'", "''")}'"
            }

            val isAdmin = Preferences.isAdmin(context)
            // Non-admins never see loads they refused. When both dates are given, a load passes
            // only if its first stop starts within the half-open range [startTime, endTime).
            // Example: with the range 1 Mar 00:00 to 2 Mar 00:00, a stop at exactly 2 Mar 00:00 is
            // excluded, and a load with no start time (-1) is too. The result is sorted by first
            // stop start.
            return query(context, Load::class.java, null, selection)
                .filterNotNull()
                .filter { load ->
                    if (isAdmin.not() && load.isAcceptance() == false) return@filter false //Not show refused load
                    if ((startTime == null || endTime == null) && loadNumber.isNullOrBlank() && truck == null) return@filter true
                    if (startTime == null || endTime == null) return@filter true
                    val starTime = load.loadStopStart?.startTime?.time ?: -1
                    if (startTime!!.time > starTime || starTime >= endTime!!.time) return@filter false
                    return@filter true
                }
                .sortedBy { it.loadStopStart?.startTime?.time }
        }

        private fun getFilterLoadCache(
            context: Context,
            startTime: Date? = null,
            endTime: Date? = null,
            truck: Truck? = null,
            dept: String? = null,
            loadNumber: String? = null,
        ): List<Load> {
            val isAdmin = Preferences.isAdmin(context)
            val updatedTime = Date(System.currentTimeMillis() - 90L * 24 * 60 * 60 * 1000)
            // Applies the same rules as the SQL path, but in memory. Canceled loads go first, then
            // loads a non-admin refused. The recency window requires a non-null updatedTime
            // strictly after the cutoff.
            val loads = loadAll(context, Load::class.java, true)
                .filterNotNull()
                .filter {
                    if (it.canceled) return@filter false
                    if (isAdmin || it.isAcceptance() != false) return@filter true //Not show refused load
                    return@filter false
                }
                .filter { load ->
                    if ((startTime == null || endTime == null) && loadNumber.isNullOrBlank() && truck == null) return@filter load.updatedTime != null && load.updatedTime!!.time > updatedTime.time
                    if (startTime == null || endTime == null) return@filter true
                    val starTime = load.loadStopStart?.startTime?.time ?: -1
                    if (startTime!!.time > starTime || starTime >= endTime!!.time) return@filter false
                    return@filter true
                }
                .filter { load ->
                    if (truck != null) {
                        // Here the truck is matched by number, while the SQL path matches it by
                        // row id. Dept and load number must match exactly.
                        if (load.truck?.number != truck.number) return@filter false
                    }

                    if (dept.isNullOrBlank().not()) {
                        if (load.dept != dept) return@filter false
                    }

                    if (loadNumber.isNullOrBlank().not()) {
                        if (load.loadNumber != loadNumber) return@filter false
                    }

                    return@filter true
                }
                .sortedBy { it.loadStopStart?.startTime?.time }
            return loads
        }

        /**
         * Stops are read in startTime order. All owning lists are cleared in a first pass and
         * filled in a second, so a clear can't wipe stops already appended for the same load. Each
         * list therefore ends up in start order.
         */
        fun refreshAllLoad(context: Context) {
            query(context, Load::class.java)
            val loadStopList = query(context, LoadStop::class.java, null, null, " startTime ")
            for (ls in loadStopList) ls.load?.loadStops?.clear()
            for (ls in loadStopList) ls.load?.loadStops?.add(ls)
        }

        /**
         * Non-admins only. Returns the Submitted load with the newest statusDate, where a missing
         * statusDate counts as 0.
         */
        private fun getLastSubmittedLoadDriver(context: Context): Load? {
            val isAdmin = Preferences.isAdmin(context)
            if (isAdmin) return null
            return getNeedShowAllLoad(context)
                .filter { it.loadStatus == LoadStatus.Submitted }
                .maxByOrNull { it.statusDate?.time ?: 0 }
        }

        private fun getNeedLocationLoad(context: Context): MutableList<Load> {
            // The time is expressed as whole minutes since the epoch, so the interval checks below
            // compare minute counts.
            val currentTimeInMin: Long = System.currentTimeMillis() / 60000
            val needLoads = mutableListOf<Load>()
            LogUtils.log(context, "--check LocationLoad----")
            // Current (upcoming) load
            val currentLoad = Load.getCurrentLoadsDriver(context)
            if (currentLoad != null) {
                // находим каждые 5 минут
                if (Preferences.getUserEmail() == currentLoad.driverEmail1) {
                    val loadStartTime = currentLoad.loadStopStart?.startTime
                    if (loadStartTime != null) {
                        // - 2 hours
                        val loadStartLocationTimeCheckInMin: Long = (loadStartTime.time - 60 * 60 * 1000 * 2) / 60000
                        val intervalMin = currentTimeInMin - loadStartLocationTimeCheckInMin
                        LogUtils.log(context, "----Loads Start Location Intervals ==$intervalMin")
                        if (currentTimeInMin >= loadStartLocationTimeCheckInMin && intervalMin % 5 == 0L) { //Раз в 5 мин
                            needLoads.add(currentLoad)
                        }
                    }
                }
            }

            //Past Load Submitted status
            val lastSubmittedLoad = getLastSubmittedLoadDriver(context)
            if (lastSubmittedLoad != null) {
                if (Preferences.getUserEmail() == lastSubmittedLoad.driverEmail1) {
                    val statusDate = lastSubmittedLoad.statusDate
                    if (statusDate != null) {
                        //Not to More 2 hours
                        val loadSubmittedTimeInMin: Long = statusDate.time / 60000
                        val intervalMin = currentTimeInMin - loadSubmittedTimeInMin
                        LogUtils.log(context, "----Loads Submitted Location Intervals ==$intervalMin")
                        // The submitted load is checked every 10 minutes from statusDate through
                        // two hours later, inclusive. Example: a load submitted at 15:00 matches
                        // at 15:00, 15:10 and so on until 17:00.
                        val loadSubmitTimePlusTwoHourInMin: Long = (statusDate.time + (60 * 60 * 1000 * 2)) / 60000
                        if (currentTimeInMin <= loadSubmitTimePlusTwoHourInMin && intervalMin % 10 == 0L) { //Every 10 min
                            needLoads.add(lastSubmittedLoad)
                        }
                    }
                }
            }

            // The current load is added before the submitted one, so getNeedLocationLoadSingle
            // prefers it when both are due.
            return needLoads
        }

        fun getNeedLocationLoadSingle(context: Context) = getNeedLocationLoad(context).firstOrNull()

        // ----------------------------------------------------- Отделы
        fun getAllDept(context: Context): List<String> {
            val selection = " dept IS NOT NULL AND dept <> '' "
            val orderBy = " dept "
            // Only the dept column is read, so the returned Load objects carry nothing but dept.
            return query(context, Load::class.java, arrayOf("dept"), selection, orderBy, null, null, null)
                .mapNotNull { it.dept }
        }

        // ----------------------------------------------------- Для вывода номеров грузовиков в фильтре
        fun getAllNotCanceledTruck(context: Context): MutableList<Truck> {
            val loads = getNotCanceled(context)
            // Grouping by truck and taking the keys gives each distinct truck once. Null trucks
            // are dropped, and the rest are sorted by number without regard to case.
            return loads.groupBy { it.truck }
                .keys
                .filterNotNull()
                .sortedBy { it.number.lowercase() }
                .toMutableList()
        }

        // ----------------------------------------------------- Для поиска по номеру груза
        fun fuzzyQueryByLoadNumberStr(context: Context, LoadNumberStr: String): MutableList<Load> {
            // Matches the text anywhere in loadNumber among uncanceled loads. Quotes are escaped,
            // but % and _ typed by the user still act as LIKE wildcards. Only the loadNumber
            // column is loaded.
            return query(context, Load::class.java, arrayOf("loadNumber"), " canceled == 0 AND loadNumber LIKE '%${LoadNumberStr.replace("'", "''")}%' ", "loadNumber", null, " loadNumber ", null)
        }

        // ----------------------------------------------------- Не отменённые грузы
        fun getNotCanceled(context: Context): List<Load> {
            return query(context, Load::class.java, null, " canceled == 0 ")
        }
    }
}
