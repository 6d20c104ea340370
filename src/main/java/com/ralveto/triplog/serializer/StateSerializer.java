/*
 * Each of the four TypeSerializer overrides simply forwards to one EnumSerializer. The column type
 * and the value conversion are therefore decided entirely by that helper.
 */
package com.ralveto.triplog.serializer;

import com.ralveto.appshared.activeandroid.TypeSerializer;
import com.ralveto.appshared.serializer.EnumSerializer;
import com.ralveto.triplog.domain.State;

/**
 * Serializes a State enumeration for the database.
 */
public class StateSerializer extends TypeSerializer {

    /**
     * Created from State.class for each adapter instance. The class literal is the only
     * enum-specific part, so changing it would point the adapter at another enum.
     */
    private EnumSerializer<State> serializer = new EnumSerializer(State.class);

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
