/*
 * Identifies a beacon by its UUID, major and minor values, taken from the beacon's first three
 * identifiers or given directly. It is a value type whose equality and hash use all three fields.
 */
package com.ralveto.triplog.module.autostart;

import java.util.UUID;

import org.altbeacon.beacon.Beacon;

public class BeaconDescriptor
{
	private final UUID uuid;
	private final int major;
	private final int minor;

	public BeaconDescriptor(Beacon beacon)
	{
		// A null beacon is rejected up front.
		if (beacon == null)
			throw new IllegalArgumentException("beacon required");
		this.uuid = beacon.getId1().toUuid();
		this.major = beacon.getId2().toInt();
		this.minor = beacon.getId3().toInt();
	}

	public BeaconDescriptor(UUID uuid, int major, int minor)
	{
		super();
		this.uuid = uuid;
		this.major = major;
		this.minor = minor;
	}

	@Override
	public boolean equals(Object obj)
	{
		// Requires the exact same class, so a subclass instance never equals a BeaconDescriptor.
		boolean res = obj != null && obj.getClass() == getClass();
		if (res)
		{
			BeaconDescriptor descriptor = (BeaconDescriptor)obj;
			res = this.uuid.equals(descriptor.uuid)
					&& this.major == descriptor.major
					&& this.minor == descriptor.minor;
		}
		return res;
	}

	@Override
	public int hashCode()
	{
		// Equal descriptors get equal hashes; swapped values such as major 1 and minor 2 versus 2
		// and 1 share a hash but are not equal.
		return this.uuid.hashCode() + this.major + this.minor;
	}

	@Override
	public String toString()
	{
		return String.format("(%s,%s,%s)", this.uuid, this.major, this.minor);
	}

	public UUID getUuid()
	{
		return uuid;
	}

	public int getMajor()
	{
		return major;
	}

	public int getMinor()
	{
		return minor;
	}

}
