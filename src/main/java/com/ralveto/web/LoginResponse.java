/*
 * Holds a flat set of account, billing, organization, feature-visibility and time-tracking
 * settings on top of ApiResponse, as private fields each reached through a plain getter and
 * setter. No method reads, checks or derives anything from another field, so every value comes
 * back exactly as last set and the order of setter calls doesn't matter. Unset object fields stay
 * null and unset primitive booleans stay false, which a reader can't tell apart from an explicit
 * false. Several counts and settings use wrapper types, so null there can mean not supplied.
 */
package com.ralveto.web;

import com.ralveto.domain.AutoStartOption;

import java.util.Date;

public class LoginResponse extends ApiResponse {
	/**
	 * Name and email fields start null; nothing here trims, validates or formats them.
	 */
	private String firstName;
	private String lastName;
	private String email;
	private String password;
	private boolean locked;
	private boolean unlockDelete;

	/**
	 * The Date fields keep the caller's Date object itself, and the getters hand out that same
	 * mutable instance, so changing it after a get also changes this response.
	 */
	private Date dateRegistered;
	private Date passEnds;
	private Date nextBillDate;
	private String mm;
	/**
	 * With a field named isAdmin, the accessors isAdmin and setAdmin expose a bean property called
	 * admin, not isAdmin; the same holds for isManager, isAutoPay and isBasicPlan.
	 */
	private boolean isAdmin;
	private boolean isManager;
	/**
	 * Kept as a String while the neighbouring timestamps are Dates; no parsing happens here.
	 */
	private String nextAvailable;

	private PaymentPlan plan;
	private boolean needShowTimeAd;

	// T&E widgets to show/hide
	private boolean showMileage;
	private boolean showTime;
	/**
	 * Like every primitive boolean here, these start false, so an unset show flag and an unset
	 * hide flag both read false even though their names point opposite ways.
	 */
	private boolean hideFuel;
	private boolean hideExpenses;
	/**
	 * Null until set; no default option is picked here.
	 */
	private AutoStartOption autoStartOption;

	/**
	 * Long rather than long, so an absent organization reads as null instead of zero.
	 */
	private Long orgId;
	private String affiliate;
	private String orgName;
	private String dept;

	private boolean trial;

	private String supportEmailAddress;
	private boolean isAutoPay;
	private Date accountResumeDate;
	private boolean wroteReview;

	private boolean useCustomMileageRates;

	private String lockedInBusinessHoursActivity;

	private boolean activateAutoStartAfterClockedIn;
	private boolean useHours;

	/**
	 * Both are Integer wrappers, so null, zero and other numbers are distinct states;
	 * autoStartHolidayLocked is numeric despite its flag-like name.
	 */
	private Integer clockNotify;
	private Integer autoStartHolidayLocked;

	private boolean lockTimeEntryStartEndTime;
	private boolean timeRequiresLocation;
	/**
	 * Integer so rounding can be absent as null rather than forced to zero; no range check
	 * happens, so zero or negative values pass through.
	 */
	private Integer timeClockRoundingMins;

	/**
	 * A String, even though an is-prefixed accessor also reads it further down.
	 */
	private String shareVehiclesUserEmail;
	private Date firstPaymentDate;
	private boolean showApproval;
	private boolean showConcur;
	private boolean showTimeClock;
	private boolean showTimeSchedule;
	private boolean showTimeOff;

	/**
	 * Integer with no bounds check; null when no limit was set.
	 */
	private Integer fixedSpeedLimit;

	private boolean showFleet;

	/**
	 * Each default value is paired with its own locked boolean; the pairs are set separately, so a
	 * locked flag can be true while its value is still null.
	 */
	private boolean defaultWorkHoursLocked;
	private String defaultOrgWorkHours;
	private boolean defaultBusinessHoursActivityLocked;
	private String defaultBusinessHoursActivity;
	private boolean defaultAfterHoursActivityLocked;
	private String defaultAfterHoursActivity;

	/**
	 * Free-form strings; no allowed values are enforced here.
	 */
	private String locationSharing;
	private String accountantEmail;

	private boolean timeReminderByBusinessHours;

	/**
	 * Accessors may appear before their field, since Java resolves fields regardless of
	 * declaration order, so the scattered field placements through this class have no effect.
	 */
	public Integer getWeekStartDay() {
		return weekStartDay;
	}

	public void setWeekStartDay(Integer weekStartDay) {
		this.weekStartDay = weekStartDay;
	}

	private Integer weekStartDay;

	/**
	 * Three independent flags; nothing ties customTagsOnly or customTagsAsChecklist to customTags
	 * being true, so callers must keep them consistent.
	 */
	public boolean isCustomTags() {
		return customTags;
	}

	public void setCustomTags(boolean customTags) {
		this.customTags = customTags;
	}

	public boolean isCustomTagsOnly() {
		return customTagsOnly;
	}

	public void setCustomTagsOnly(boolean customTagsOnly) {
		this.customTagsOnly = customTagsOnly;
	}

	public boolean isCustomTagsAsChecklist() {
		return customTagsAsChecklist;
	}

	public void setCustomTagsAsChecklist(boolean customTagsAsChecklist) {
		this.customTagsAsChecklist = customTagsAsChecklist;
	}

	private boolean customTags;
	private boolean customTagsOnly;
	private boolean customTagsAsChecklist;

	/**
	 * Returns the stored PaymentPlan reference or null; no plan is built here.
	 */
	public PaymentPlan getPlan() {
		return plan;
	}

	public void setPlan(PaymentPlan plan) {
		this.plan = plan;
	}

	public boolean isTrial() {
		return trial;
	}

	public void setTrial(boolean trial) {
		this.trial = trial;
	}

	public Date getFirstPaymentDate() {
		return firstPaymentDate;
	}

	public void setFirstPaymentDate(Date firstPaymentDate) {
		this.firstPaymentDate = firstPaymentDate;
	}

	public Date getNextBillDate() {
		return nextBillDate;
	}

	public void setNextBillDate(Date nextBillDate) {
		this.nextBillDate = nextBillDate;
	}

	public boolean isAdmin() {
		return isAdmin;
	}

	/**
	 * The parameter shadows the field, so this. is what targets the field; without it the
	 * assignment would write the parameter back to itself and the field would stay false.
	 */
	public void setAdmin(boolean isAdmin) {
		this.isAdmin = isAdmin;
	}

	public boolean isManager() {
		return isManager;
	}

	public void setManager(boolean isManager) {
		this.isManager = isManager;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public boolean isUnlockDelete() {
		return unlockDelete;
	}

	public void setUnlockDelete(boolean unlockDelete) {
		this.unlockDelete = unlockDelete;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getMm() {
		return mm;
	}

	public void setMm(String mm) {
		this.mm = mm;
	}

	/**
	 * Nullable Integer with no lower bound checked, so zero or negative intervals are stored as
	 * given.
	 */
	private Integer routeIntervalSeconds;

	public Integer getRouteIntervalSeconds() {
		return routeIntervalSeconds;
	}

	public void setRouteIntervalSeconds(Integer routeIntervalSeconds) {
		this.routeIntervalSeconds = routeIntervalSeconds;
	}

	public boolean isHideFuel() {
		return hideFuel;
	}

	public void setHideFuel(boolean hideFuel) {
		this.hideFuel = hideFuel;
	}

	public boolean isHideExpenses() {
		return hideExpenses;
	}

	public void setHideExpenses(boolean hideExpenses) {
		this.hideExpenses = hideExpenses;
	}

	public boolean isHideOdometers() {
		return hideOdometers;
	}

	public void setHideOdometers(boolean hideOdometers) {
		this.hideOdometers = hideOdometers;
	}

	public boolean isHideMileageRates() {
		return hideMileageRates;
	}

	public void setHideMileageRates(boolean hideMileageRates) {
		this.hideMileageRates = hideMileageRates;
	}

	public boolean isHideParkingTolls() {
		return hideParkingTolls;
	}

	public void setHideParkingTolls(boolean hideParkingTolls) {
		this.hideParkingTolls = hideParkingTolls;
	}

	public boolean isHideReceipts() {
		return hideReceipts;
	}

	public void setHideReceipts(boolean hideReceipts) {
		this.hideReceipts = hideReceipts;
	}

	public boolean isHideTrucks() {
		return hideTrucks;
	}

	public void setHideTrucks(boolean hideTrucks) {
		this.hideTrucks = hideTrucks;
	}

	public boolean isHideBankIntegration() {
		return hideBankIntegration;
	}

	public void setHideBankIntegration(boolean hideBankIntegration) {
		this.hideBankIntegration = hideBankIntegration;
	}

	/**
	 * Six more hide flags, all false until set.
	 */
	private boolean hideOdometers;
	private boolean hideMileageRates;
	private boolean hideParkingTolls;
	private boolean hideReceipts;
	private boolean hideTrucks;
	private boolean hideBankIntegration;

	public boolean isShowApproval() {
		return showApproval;
	}

	public void setShowApproval(boolean showApproval) {
		this.showApproval = showApproval;
	}

	public boolean isShowConcur() {
		return showConcur;
	}

	public void setShowConcur(boolean showConcur) {
		this.showConcur = showConcur;
	}

	public boolean isShowMileage() {
		return showMileage;
	}

	public void setShowMileage(boolean showMileage) {
		this.showMileage = showMileage;
	}

	public boolean isShowTime() {
		return showTime;
	}

	public void setShowTime(boolean showTime) {
		this.showTime = showTime;
	}

	public boolean isNeedShowTimeAd() {
		return needShowTimeAd;
	}

	public void setNeedShowTimeAd(boolean needShowTimeAd) {
		this.needShowTimeAd = needShowTimeAd;
	}

	public boolean isShowTimeClock() {
		return showTimeClock;
	}

	public void setShowTimeClock(boolean showTimeClock) {
		this.showTimeClock = showTimeClock;
	}

	public boolean isShowTimeSchedule() {
		return showTimeSchedule;
	}

	public void setShowTimeSchedule(boolean showTimeSchedule) {
		this.showTimeSchedule = showTimeSchedule;
	}

	public boolean isShowTimeOff() {
		return showTimeOff;
	}

	public void setShowTimeOff(boolean showTimeOff) {
		this.showTimeOff = showTimeOff;
	}

	public boolean isShowLoad() {
		return showLoad;
	}

	public void setShowLoad(boolean showLoad) {
		this.showLoad = showLoad;
	}

	public boolean isShowBatch() {
		return showBatch;
	}

	public void setShowBatch(boolean showBatch) {
		this.showBatch = showBatch;
	}

	private boolean showLoad;
	private boolean showBatch;

	public AutoStartOption getAutoStartOption() {
		return autoStartOption;
	}

	public void setAutoStartOption(AutoStartOption autoStartOption) {
		this.autoStartOption = autoStartOption;
	}

	public Long getOrgId() {
		return orgId;
	}

	public void setOrgId(Long orgId) {
		this.orgId = orgId;
	}

	public String getAffiliate() {
		return affiliate;
	}

	public void setAffiliate(String affiliate) {
		this.affiliate = affiliate;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getDept() {
		return dept;
	}

	public void setDept(String dept) {
		this.dept = dept;
	}

	/**
	 * A String, so any on or off meaning must be parsed by the reader; null when unset.
	 */
	private String specialSwitch;

	public String getSpecialSwitch() {
		return specialSwitch;
	}

	public void setSpecialSwitch(String specialSwitch) {
		this.specialSwitch = specialSwitch;
	}

	/**
	 * With the lowercase n right after get, the JavaBeans property name is nUsers; a getNUsers
	 * spelling would keep two leading capitals and yield NUsers, since the decapitalizing rule
	 * skips names whose first two letters are uppercase.
	 */
	public Integer getnUsers() {
		return nUsers;
	}

	public void setnUsers(Integer nUsers) {
		this.nUsers = nUsers;
	}

	private Integer nUsers;

	public boolean isAutoPay() {
		return isAutoPay;
	}

	/**
	 * Same shadowing as setAdmin: this.isAutoPay is the field and bare isAutoPay is the argument.
	 */
	public void setAutoPay(boolean isAutoPay) {
		this.isAutoPay = isAutoPay;
	}

	public Date getAccountResumeDate() {
		return accountResumeDate;
	}

	public void setAccountResumeDate(Date accountResumeDate) {
		this.accountResumeDate = accountResumeDate;
	}

	public boolean isWroteReview() {
		return wroteReview;
	}

	public void setWroteReview(boolean wroteReview) {
		this.wroteReview = wroteReview;
	}

	/**
	 * Stored as a String rather than a boolean; callers compare its text themselves.
	 */
	private String trackDrivingEvents;

	public String getTrackDrivingEvents() {
		return trackDrivingEvents;
	}

	public void setTrackDrivingEvents(String trackDrivingEvents) {
		this.trackDrivingEvents = trackDrivingEvents;
	}

	public Integer getFixedSpeedLimit() {
		return fixedSpeedLimit;
	}

	public void setFixedSpeedLimit(Integer fixedSpeedLimit) {
		this.fixedSpeedLimit = fixedSpeedLimit;
	}

	/**
	 * Holds one IntegrationBrand constant or null; since that enum's toString returns the display
	 * label, string conversion shows the label, while getName gives the constant name such as WFN.
	 */
	public IntegrationBrand getBrand() {
		return brand;
	}

	public void setBrand(IntegrationBrand brand) {
		this.brand = brand;
	}

	private IntegrationBrand brand;

	private String tagsLabel;
	private String notesLabel;

	public String getTagsLabel() {
		return tagsLabel;
	}

	/**
	 * The argument, though named carsLabel, is what getTagsLabel later returns; only the method
	 * name is visible to callers.
	 */
	public void setTagsLabel(String carsLabel) {
		this.tagsLabel = carsLabel;
	}

	public String getNotesLabel() {
		return notesLabel;
	}

	public void setNotesLabel(String notesLabel) {
		this.notesLabel = notesLabel;
	}

	/**
	 * Two independent required flags, each false until set.
	 */
	public boolean isTagsRequired() {
		return tagsRequired;
	}

	public void setTagsRequired(boolean tagsRequired) {
		this.tagsRequired = tagsRequired;
	}

	public boolean isNotesRequired() {
		return notesRequired;
	}

	public void setNotesRequired(boolean notesRequired) {
		this.notesRequired = notesRequired;
	}

	private boolean tagsRequired;
	private boolean notesRequired;

	public String getSupportEmailAddress() {
		return supportEmailAddress;
	}

	public void setSupportEmailAddress(String supportEmailAddress) {
		this.supportEmailAddress = supportEmailAddress;
	}

	public boolean isUseCustomMileageRates() {
		return useCustomMileageRates;
	}

	public void setUseCustomMileageRates(boolean useCustomMileageRates) {
		this.useCustomMileageRates = useCustomMileageRates;
	}

	public String getLockedInBusinessHoursActivity() {
		return lockedInBusinessHoursActivity;
	}

	public void setLockedInBusinessHoursActivity(String lockedInBusinessHoursActivity) {
		this.lockedInBusinessHoursActivity = lockedInBusinessHoursActivity;
	}

	/**
	 * Under bean naming the isB2b accessor exposes a property called b2b.
	 */
	private boolean b2b;

	public boolean isB2b() {
		return b2b;
	}

	public void setB2b(boolean b2b) {
		this.b2b = b2b;
	}

	public boolean isUseHours() {
		return useHours;
	}

	public void setUseHours(boolean useHours) {
		this.useHours = useHours;
	}

	public boolean isActivateAutoStartAfterClockedIn() {
		return activateAutoStartAfterClockedIn;
	}

	public void setActivateAutoStartAfterClockedIn(boolean activateAutoStartAfterClockedIn) {
		this.activateAutoStartAfterClockedIn = activateAutoStartAfterClockedIn;
	}

	public boolean isLockTimeEntryStartEndTime() {
		return lockTimeEntryStartEndTime;
	}

	public void setLockTimeEntryStartEndTime(boolean lockTimeEntryStartEndTime) {
		this.lockTimeEntryStartEndTime = lockTimeEntryStartEndTime;
	}

	public boolean isTimeReminderByBusinessHours() {
		return timeReminderByBusinessHours;
	}

	public void setTimeReminderByBusinessHours(boolean timeReminderByBusinessHours) {
		this.timeReminderByBusinessHours = timeReminderByBusinessHours;
	}

	/**
	 * An is-prefixed method returning Integer isn't a boolean reader under JavaBeans rules, so
	 * introspection uses getClockNotify; both return the same field, so either gives null when
	 * unset and the two never disagree.
	 */
	public Integer isClockNotify() {
		return clockNotify;
	}

	public Integer getClockNotify() {
		return clockNotify;
	}

	public void setClockNotify(Integer clockNotify) {
		this.clockNotify = clockNotify;
	}

	public boolean isTimeRequiresLocation() {
		return timeRequiresLocation;
	}

	public void setTimeRequiresLocation(boolean timeRequiresLocation) {
		this.timeRequiresLocation = timeRequiresLocation;
	}

	/**
	 * Same pairing as clockNotify: both methods return one field, and only
	 * getTimeClockRoundingMins fits the bean reader pattern.
	 */
	public Integer isTimeClockRoundingMins() {
		return timeClockRoundingMins;
	}

	public Integer getTimeClockRoundingMins() {
		return timeClockRoundingMins;
	}

	public void setTimeClockRoundingMins(Integer timeClockRoundingMins) {
		this.timeClockRoundingMins = timeClockRoundingMins;
	}

	/**
	 * Returns a String under an is prefix; it and getShareVehiclesUserEmail read the same field,
	 * so either gives null when unset.
	 */
	public String isShareVehiclesUserEmail() {
		return shareVehiclesUserEmail;
	}

	public String getShareVehiclesUserEmail() {
		return shareVehiclesUserEmail;
	}

	public void setShareVehiclesUserEmail(String shareVehiclesUserEmail) {
		this.shareVehiclesUserEmail = shareVehiclesUserEmail;
	}

	public Date getDateRegistered() {
		return dateRegistered;
	}

	public void setDateRegistered(Date dateRegistered) {
		this.dateRegistered = dateRegistered;
	}

	public String getSupportCode() {
		return supportCode;
	}

	public void setSupportCode(String supportCode) {
		this.supportCode = supportCode;
	}

	private String supportCode;

	public boolean isHidePayment() {
		return hidePayment;
	}

	public void setHidePayment(boolean hidePayment) {
		this.hidePayment = hidePayment;
	}

	private boolean hidePayment;
	private boolean commuteExemption;

	public boolean isCommuteExemption() {
		return commuteExemption;
	}

	public void setCommuteExemption(boolean commuteExemption) {
		this.commuteExemption = commuteExemption;
	}

	/**
	 * Two separate Integer periods; nothing relates weeks to months, so both may be set, both
	 * null, or either one alone.
	 */
	private Integer emailSummaryWeeks;
	private Integer emailSummaryMonths;
	private boolean turnOffReviewPopup;

	public Integer getEmailSummaryWeeks() {
		return emailSummaryWeeks;
	}

	/**
	 * The parameter is named summaryWeeks, yet it still lands in emailSummaryWeeks.
	 */
	public void setEmailSummaryWeeks(Integer summaryWeeks) {
		this.emailSummaryWeeks = summaryWeeks;
	}

	public Integer getEmailSummaryMonths() {
		return emailSummaryMonths;
	}

	public void setEmailSummaryMonths(Integer emailSummaryMonths) {
		this.emailSummaryMonths = emailSummaryMonths;
	}

	public boolean isTurnOffReviewPopup() {
		return turnOffReviewPopup;
	}

	public void setTurnOffReviewPopup(boolean turnOffReviewPopup) {
		this.turnOffReviewPopup = turnOffReviewPopup;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * Same lowercase-n pattern as getnUsers, giving the bean property nDailyNearbyCalls.
	 */
	public Integer getnDailyNearbyCalls() {
		return nDailyNearbyCalls;
	}

	public void setnDailyNearbyCalls(Integer nDailyNearbyCalls) {
		this.nDailyNearbyCalls = nDailyNearbyCalls;
	}

	private Integer nDailyNearbyCalls;

	public boolean isBasicPlan() {
		return isBasicPlan;
	}

	public void setBasicPlan(boolean isBasicPlan) {
		this.isBasicPlan = isBasicPlan;
	}

	private boolean isBasicPlan;

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public Date getPassEnds() {
		return passEnds;
	}

	public void setPassEnds(Date passEnds) {
		this.passEnds = passEnds;
	}

	public String getNextAvailable() {
		return nextAvailable;
	}

	public void setNextAvailable(String nextAvailable) {
		this.nextAvailable = nextAvailable;
	}

	public String getDefaultBusinessHoursActivity() {
		return defaultBusinessHoursActivity;
	}

	public void setDefaultBusinessHoursActivity(String defaultBusinessHoursActivity) {
		this.defaultBusinessHoursActivity = defaultBusinessHoursActivity;
	}

	public boolean isDefaultBusinessHoursActivityLocked() {
		return defaultBusinessHoursActivityLocked;
	}

	public void setDefaultBusinessHoursActivityLocked(boolean defaultBusinessHoursActivityLocked) {
		this.defaultBusinessHoursActivityLocked = defaultBusinessHoursActivityLocked;
	}

	public String getDefaultAfterHoursActivity() {
		return defaultAfterHoursActivity;
	}

	public void setDefaultAfterHoursActivity(String defaultAfterHoursActivity) {
		this.defaultAfterHoursActivity = defaultAfterHoursActivity;
	}

	public boolean isDefaultAfterHoursActivityLocked() {
		return defaultAfterHoursActivityLocked;
	}

	public void setDefaultAfterHoursActivityLocked(boolean defaultAfterHoursActivityLocked) {
		this.defaultAfterHoursActivityLocked = defaultAfterHoursActivityLocked;
	}

	public String getDefaultOrgWorkHours() {
		return defaultOrgWorkHours;
	}

	public void setDefaultOrgWorkHours(String defaultOrgWorkHours) {
		this.defaultOrgWorkHours = defaultOrgWorkHours;
	}

	public boolean isDefaultWorkHoursLocked() {
		return defaultWorkHoursLocked;
	}

	public void setDefaultWorkHoursLocked(boolean defaultWorkHoursLocked) {
		this.defaultWorkHoursLocked = defaultWorkHoursLocked;
	}

	public String getLocationSharing() {
		return locationSharing;
	}

	public void setLocationSharing(String locationSharing) {
		this.locationSharing = locationSharing;
	}

	/**
	 * False until set, like the other required flags.
	 */
	public boolean isLocationsRequired() {
		return locationsRequired;
	}

	public void setLocationsRequired(boolean locationsRequired) {
		this.locationsRequired = locationsRequired;
	}

	private boolean locationsRequired;

	public String getAccountantEmail() {
		return accountantEmail;
	}

	public void setAccountantEmail(String accountantEmail) {
		this.accountantEmail = accountantEmail;
	}

	public boolean isShowFleet() {
		return showFleet;
	}

	public void setShowFleet(boolean showFleet) {
		this.showFleet = showFleet;
	}

	/**
	 * Returns an Integer, so unboxing the result into an int throws NullPointerException when the
	 * value was never set.
	 */
	public Integer getAutoStartHolidayLocked() {
		return autoStartHolidayLocked;
	}

	public void setAutoStartHolidayLocked(Integer autoStartHolidayLocked) {
		this.autoStartHolidayLocked = autoStartHolidayLocked;
	}

}
