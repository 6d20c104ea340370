/*
 * Records a driving event for a trip and detects speeding, rapid acceleration and hard braking
 * from consecutive GPS fixes. detect receives the previous fix, the current fix and the event
 * returned by the previous call. It tries speeding first, then acceleration, so an ongoing event
 * can be extended across calls. The detectors save an event themselves once it ends, not when they
 * return it. showEventOnMap reads a trip's saved events, adds a severity icon for each, and
 * installs an info window that splits the text built by getInfoStr into a title and body.
 */
package com.ralveto.triplog.domain;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.ralveto.Constants;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.appshared.activeandroid.annotation.Column;
import com.ralveto.appshared.activeandroid.annotation.Table;
import com.ralveto.appshared.util.GPSLocation;
import com.ralveto.appshared.util.LogUtils;
import com.ralveto.domain.Severity;
import com.ralveto.triplog.Preferences;
import com.ralveto.type.UnitSystem;
import com.ralveto.util.DateUtils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Objects;

import java.util.Date;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

@Table(name="DrivingEvent")
public class DrivingEvent extends ActiveRecordBase<DrivingEvent> {

	@Column(name="trip")
	@JsonIgnore
	public Trip trip;
	
	@Column(name="type")
	public DrivingEventType type;
	@Column(name="time")
	public Date time;
	
	/**
	 * The meaning depends on type. For ACC and BRK, threshold is the start speed and actual the
	 * end speed. For SPF, threshold is the limit converted to meters per second and actual the
	 * peak speed.
	 */
	@Column(name="threshold")
	public float threshold;
	@Column(name="actual")
	public float actual;
	@Column(name="reference")
	public float reference;
	
	/**
	 * Duration in seconds. Continued events add each new interval to it, and for CAL it is the
	 * call length.
	 */
	@Column(name="nSeconds")
	public float nSeconds;
	
	@Column(name="latitude")
	public double latitude;
	@Column(name="longitude")
	public double longitude;
	@Column(name="geofence")
	public Long geofence;
	@Column(name="drivingrule")
	public Long drivingrule;
	
	
	
	public DrivingEvent() { super(); }
	public DrivingEvent(Context context) { super(context); }
	
	@JsonProperty("trip")
	public Long getTripServerId() { return getServerId(trip); }
	/**
	 * JSON carries the trip's server id. On read, it is resolved back to the local Trip through
	 * findByServerId.
	 */
	public void setTripServerId(Long serverId) { trip = findByServerId(Trip.class, serverId); }

	@Override
	public boolean isGoodToSync() { return type != null; }

	@Override
	public boolean matchClientEntity(DrivingEvent drivingEvent) {
		return type == drivingEvent.type && Objects.equals(time, drivingEvent.time); }
	
	@JsonIgnore
	public Severity getSeverity() {
		// Only ACC, BRK, CAL and SPF have a severity; every other type returns null.
		switch (type) {
			case ACC:
			case BRK: return Severity.accelerationSeverity(getAdjustedAcc());
			case CAL: return Severity.phoneCallSeverity(isIncomingCall(), nSeconds);
			case SPF: return Severity.spfSeverity(threshold, actual);
			default:  return null;
		}
	}
	
	/**
	 * @return true if Incoming Call, false if Outgoing Call
	 */
	@JsonIgnore
	public boolean isIncomingCall() {
		// A reference of exactly 1.0 marks an incoming call; any other value counts as outgoing.
		return reference == 1.0d;
	}
	
	/**
	 * @return Adjusted Acceleration.
	 */
	@JsonIgnore
	public float getAdjustedAcc() {
		return Severity.adjustedAcc(threshold, actual, nSeconds);
	}
	
	/**
	 * @return G-force.
	 */
	@JsonIgnore
	public float getG() {
		// Divides the speed change by the duration and then by 9.81. A change of 20 over 4 seconds
		// gives 5 per second, and 5 / 9.81 ≈ 0.51. A zero duration returns 0 instead of dividing.
		return nSeconds == 0 ? 0.0f : Math.abs(threshold-actual) / nSeconds / 9.81f;
	}
	
	
	@Override
	public String toString() {
		 return time + " " + type + " threshold=" + threshold + " actual=" + actual + " nSeconds=" + nSeconds + " adjustedAcc=" + getAdjustedAcc() + " severity=" + getSeverity() + " reference=" + reference + " " + latitude + "," + longitude;
	}
	
	/**
	 * Detect Driving events.
	 * @param loc1 the previous location
	 * @param loc2 the current location
	 * @param lastEvent the last driving event. can be null
	 * @return the detected event or null if no driving event is detected
	 */
	public static DrivingEvent detect(Context context, GPSLocation loc1, GPSLocation loc2, DrivingEvent lastEvent) {
		// Acceleration is only examined when speeding detection returns null.
		if(loc1 == null || loc2 == null) return null;
		DrivingEvent speedingEvent = detectSpeeding(context, loc1, loc2, lastEvent);
		return speedingEvent == null ? detectAcceleration(context, loc1, loc2, lastEvent) : speedingEvent;
	}
	private static DrivingEvent detectSpeeding(Context context, GPSLocation loc1, GPSLocation loc2, DrivingEvent lastEvent) {
		int fixedSpeedLimit = CommonPreferences.getFixedSpeedLimit(context);
		// A fixed speed limit of 0 turns speeding detection off.
		if(fixedSpeedLimit == 0) return null;
		
		// A speeding event is only started or continued when nothing is pending or the pending
		// event is SPF. A pending ACC or BRK yields null here, so detect moves on to acceleration.
		if(lastEvent == null || lastEvent.type == DrivingEventType.SPF) {
			// A non-positive speed returns the pending event unchanged, which may be null.
			if(loc2.getSpeed() <= 0) return lastEvent;
			// The limit is stored in the user's unit system and converted to meters per second so
			// it can be compared with the fix's speed.
			float threshold = Preferences.getUnitSystem().getMetersPerSecond(fixedSpeedLimit);
			Severity severity = Severity.spfSeverity(threshold, loc2.getSpeed());
			if(severity == null) {
				// Once speed falls below any severity, the pending speeding event is saved only if
				// it lasted more than 15.5 seconds. Either way, null is returned to end it.
				if(lastEvent != null && lastEvent.nSeconds > 15.5) lastEvent.save();
				return null;
			}
			if(lastEvent == null) {
				lastEvent = new DrivingEvent(context);
				lastEvent.type = DrivingEventType.SPF;
				lastEvent.time = loc2.getDate();
				lastEvent.threshold = threshold;
				lastEvent.actual = loc2.getSpeed();
				// The interval between the two fixes counts as the event's first duration.
				lastEvent.nSeconds = loc2.getMillisSince(loc1) / 1000f;
				lastEvent.latitude = loc2.getLatitude();
				lastEvent.longitude = loc2.getLongitude();
			} else {
				// Continuing keeps the peak speed and adds the elapsed time. For example, 10
				// seconds plus a 6-second interval gives 16, which would be saved when speed
				// drops.
				lastEvent.actual = Math.max(loc2.getSpeed(), lastEvent.actual);
				lastEvent.nSeconds += loc2.getMillisSince(loc1) / 1000f;
			}
			return lastEvent;
		}
		return null;
	}
	private static DrivingEvent detectAcceleration(Context context, GPSLocation loc1, GPSLocation loc2, DrivingEvent lastEvent) {
		if(!Preferences.isDrivingEventEnabled(context)) return null;
		LogUtils.log(context, "loc1.speed=" + loc1.getSpeed() + ", loc2.speed=" + loc2.getSpeed() + ", prevEvent=" + lastEvent);
		DrivingEvent event = null;
		final float nSeconds = loc2.getMillisSince(loc1)/1000.0f;
		// Both fixes must report a speed and be at least half a second apart, otherwise nothing is
		// detected.
		if(!loc1.hasSpeed() || !loc2.hasSpeed() || nSeconds < 0.5) return null;
		final float adjustedAcc = Severity.adjustedAcc(loc1.getSpeed(), loc2.getSpeed(), nSeconds);
		if(Severity.accelerationSeverity(adjustedAcc) == null) {
			if(lastEvent != null && (lastEvent.type == DrivingEventType.ACC || lastEvent.type == DrivingEventType.BRK)) {
				// Rounds the seconds from the pending event's time to loc1. A span of 0 returns
				// the pending event unsaved, so it stays pending for another call. Any other span
				// saves it and returns null.
				float secondsSpan = Math.round((loc1.getTime() - lastEvent.time.getTime())/1000.0f);
				if(secondsSpan == 0) event = lastEvent;
				else lastEvent.save();
			}
			return event;
		}
		// A reading in the opposite direction to a pending ACC or BRK returns null without
		// creating an event or saving the pending one.
		if(lastEvent != null && ((adjustedAcc > 0 && lastEvent.type == DrivingEventType.BRK) || (adjustedAcc < 0 && lastEvent.type == DrivingEventType.ACC))) return null;
		event = new DrivingEvent(context);
		event.time = loc2.getDate();
		// Positive adjusted acceleration is ACC; anything else is BRK.
		event.type = adjustedAcc > 0.0f ? DrivingEventType.ACC : DrivingEventType.BRK; 
		event.threshold = loc1.getSpeed();
		event.actual = loc2.getSpeed();
		event.nSeconds = nSeconds;
		event.latitude = loc2.getLatitude();
		event.longitude = loc2.getLongitude();
		// A continuation in the same direction keeps the earlier start speed and adds the
		// durations. A pending BRK 25→18 over 2 seconds, followed by 18→10 over 1 second, becomes
		// BRK 25→10 over 3 seconds.
		if(lastEvent != null && event.type == lastEvent.type) {
			event.threshold = lastEvent.threshold;
			event.nSeconds += lastEvent.nSeconds;
		}
		return event;
	}
	
	/**
	 * Show detected driving events on GoogleMap
	 */
	public static void showEventOnMap(final Context context, Trip trip, final GoogleMap googleMap) {
		// Loads every event stored for the trip. An empty result returns before the map's info
		// window adapter is replaced.
		List<DrivingEvent> drivingEventList = query(context, DrivingEvent.class, null, " trip = " + trip.getId());
		if(drivingEventList.isEmpty()) return;
		int icon = -1;
		LatLng latLng = null;
		MarkerOptions markerOptions = null;
		DrivingEvent drivingEvent = null;
		for(int i = 0; i < drivingEventList.size(); i++) {
			drivingEvent = drivingEventList.get(i);
			if (drivingEvent.type == null) continue;
			icon = drivingEvent.getMarkerIcon();
			// getMarkerIcon returns -1 when no severity icon applies, and those events get no
			// marker.
			if (icon == -1) continue;
			latLng = new LatLng(drivingEvent.latitude, drivingEvent.longitude);
			// The "DrivingEvent" title tags these markers for the adapter below, and the snippet
			// carries the full info text.
			markerOptions = new MarkerOptions().position(latLng).zIndex(1.0f).
					icon(BitmapDescriptorFactory.fromResource(icon)).anchor(0.4f, 0.4f).title("DrivingEvent").
					snippet(drivingEvent.getInfoStr());
			googleMap.addMarker(markerOptions);
		}
		// Holds the inflated root and its two text views. They are created on first use and reused
		// for every info window afterwards.
		final View[] infoView = new View[3];
		googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
			@Override
			public View getInfoWindow(Marker marker) {
				// Returning null here keeps the map's default window frame, with getInfoContents
				// supplying what goes inside.
				return null;
			}
			@Override
			public View getInfoContents(Marker marker) {
				// Markers not titled "DrivingEvent" get null, so the map shows its default
				// contents for them.
				if(!marker.getTitle().equals("DrivingEvent")) return null;
				if(infoView[0] == null) {
					infoView[0] = LayoutInflater.from(context).inflate(R.layout.marker_google_map, null);
					infoView[1] = infoView[0].findViewById(R.id.tv_marker_title);
					infoView[2] = infoView[0].findViewById(R.id.tv_marker_info);
				}
				String snippet = marker.getSnippet();
				// The snippet's first line becomes the title and the remaining lines the body,
				// matching the layout built by getInfoStr.
				String title = snippet.split("\n")[0];
				((TextView)infoView[1]).setText(title);
				((TextView)infoView[2]).setText(snippet.replace(title + "\n", ""));
				return infoView[0];
			}
	    });
	}
	@JsonIgnore
	private String getInfoStr() {
		UnitSystem unitSystem = CommonPreferences.getUnitSystem();
		String infoStr = null;
		// Every result starts with the display name and severity, for example "Hard Brake (High)",
		// and ends with the date and time. Types without a case below leave the result null.
		String title = type.getDisplay() + " (" + getSeverity() + ")";
		String time = DateFormat.format(Constants.SHORT_DATE_FORMAT, this.time) + " " + 
				Constants.MEDIUM_TIME_FORMAT.format(this.time);
		switch (type) {
			case CAL:infoStr = title + "\n" + (isIncomingCall() ? "Incoming: " : "Outgoing: ") + DateUtils.toSecondString(Math.round(nSeconds)) + 
				" at " + unitSystem.getSpeed(threshold) + " " + unitSystem.getSpeed() + "\n" + time; break;
			case ACC:
			case BRK:
				// Both speeds go through the user's unit system and are followed by its speed unit
				// label, with the duration rounded to whole seconds.
				String info = unitSystem.getSpeed(threshold) + " to " + unitSystem.getSpeed(actual) + " " + unitSystem.getSpeed() + " in " + Math.round(nSeconds) + "s";
				infoStr = title + "\n" + info + "\n" + time; 
				break;
			case SPF:
				infoStr = title + "\nOver " + unitSystem.getSpeed(threshold) + " " + unitSystem.getSpeed() + " for " + Math.round(nSeconds) + "s. "
						+ "Max " + unitSystem.getSpeed(actual) + " " + unitSystem.getSpeed() + "\n" + time;
				break;
		}
		return infoStr;
	}
	@JsonIgnore
	private int getMarkerIcon() {
		// Picks the icon by type and severity. Unknown types or a severity other than Low, Medium
		// or High leave it at -1.
		Severity severity = getSeverity();
		int icon = -1;
		switch (type) {
			case CAL:
				if(severity == Severity.Low) icon = R.drawable.ic_marker_call_l;
				else if(severity == Severity.Medium) icon = R.drawable.ic_marker_call_m;
				else if(severity == Severity.High) icon = R.drawable.ic_marker_call_h;
				break;
			case ACC:
				if(severity == Severity.Low) icon = R.drawable.ic_marker_accelerate_l;
				else if(severity == Severity.Medium) icon = R.drawable.ic_marker_accelerate_m;
				else if(severity == Severity.High) icon = R.drawable.ic_marker_accelerate_h;
				break;
			case BRK:
				if(severity == Severity.Low) icon = R.drawable.ic_marker_hard_break_l;
				else if(severity == Severity.Medium) icon = R.drawable.ic_marker_hard_break_m;
				else if(severity == Severity.High) icon = R.drawable.ic_marker_hard_break_h;
				break;
			case SPF:
				if(severity == Severity.Low) icon = R.drawable.ic_marker_speeding_l;
				else if(severity == Severity.Medium) icon = R.drawable.ic_marker_speeding_m;
				else if(severity == Severity.High) icon = R.drawable.ic_marker_speeding_h;
				break;
		}
		return icon;
	}
}
