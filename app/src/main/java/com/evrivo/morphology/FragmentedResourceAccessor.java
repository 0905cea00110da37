package com.evrivo.morphology;

import com.evrivo.engine.sldExceptionResource;
import com.evrivo.engine.sldPRC;
import com.evrivo.engine.sldResource;
import com.evrivo.morphology.ctypes.CObject;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * An array of fixed-size records of one CObject class spread over several resources of one type:
 * a subclass names the type and maps a record number to a resource id and a byte offset in it.
 */
public abstract class FragmentedResourceAccessor {
    private final Class recordClass;
    private sldPRC prc;
    private sldResource res;
    private int resourceId = -1;

    public FragmentedResourceAccessor(Class recordClass) {
        this.recordClass = recordClass;
    }

    protected void init(sldPRC prc) throws sldExceptionResource {
        this.prc = prc;
        this.res = new sldResource();
        this.resourceId = -1;
    }

    protected abstract String getResourceType();

    protected abstract int getResource(int pos);

    protected abstract int getResourceIndex(int pos);

    public Object get(int pos) throws sldExceptionResource {
        int id = getResource(pos);
        if (id != resourceId) {
            resourceId = -1;
            prc.getResource(res, getResourceType(), id);
            resourceId = id;
        }
        int offset = getResourceIndex(pos);
        try {
            CObject record = (CObject) recordClass.newInstance();
            record.read(new DataInputStream(new ByteArrayInputStream(res.data, offset, res.size - offset)),
                    res.size - offset);
            return record;
        } catch (IOException e) {
            throw new sldExceptionResource(514);
        } catch (InstantiationException e) {
            throw new IllegalStateException(e.getMessage());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }
}
