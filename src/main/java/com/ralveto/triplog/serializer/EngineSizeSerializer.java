/*
 * Adapts the EngineSize enum to the TypeSerializer contract. Type queries and both conversion
 * directions are passed straight to one EnumSerializer with no extra handling.
 */
package com.ralveto.triplog.serializer;

import com.ralveto.appshared.activeandroid.TypeSerializer;
import com.ralveto.appshared.serializer.EnumSerializer;
import com.ralveto.domain.EngineSize;

public class EngineSizeSerializer extends TypeSerializer {

    /**
     * Created from EngineSize.class for each adapter instance. Every call this class answers goes
     * through this one object.
     */
    private EnumSerializer<EngineSize> serializer = new EnumSerializer(EngineSize.class);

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
