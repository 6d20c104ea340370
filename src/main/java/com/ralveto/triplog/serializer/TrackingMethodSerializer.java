/*
 * Adapts TrackingMethod to the TypeSerializer contract. Each override forwards, with no
 * transformation, to a single EnumSerializer held by the instance.
 */
package com.ralveto.triplog.serializer;

import com.ralveto.appshared.activeandroid.TypeSerializer;
import com.ralveto.appshared.serializer.EnumSerializer;
import com.ralveto.domain.TrackingMethod;

public class TrackingMethodSerializer extends TypeSerializer {

    /**
     * Constructed from TrackingMethod.class for each adapter. All type reporting and conversion
     * comes from this object.
     */
    private EnumSerializer<TrackingMethod> serializer = new EnumSerializer(TrackingMethod.class);

    @Override
    public Class<?> getDeserializedType() {
        return serializer.getDeserializedType();
    }

    @Override
    public SerializedType getSerializedType() {
        return serializer.getSerializedType();
    }

    @Override
    public Object serialize(Object data) {
        return serializer.serialize(data);
    }

    @Override
    public Object deserialize(Object data) {
        return serializer.deserialize(data);
    }

}
