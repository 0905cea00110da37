/*
 * Binder stub that lets clients register and unregister callbacks in the service's callbacks list;
 * null callbacks are ignored, so passing null leaves the list unchanged.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import com.paragon.Iservice.IRemoteService;
import com.paragon.Iservice.IRemoteServiceCallback;

final class RemoteBinder extends IRemoteService.Stub
{
    RemoteBinder(final RemoteEvriVoService service)
    {
        this.service = service;
    }

    @Override
    public final void registerCallback( final IRemoteServiceCallback callback )
    {
        if( callback != null )
            this.service.callbacks.register(callback);
    }

    @Override
    public final void unregisterCallback( final IRemoteServiceCallback callback )
    {
        if( callback != null )
            this.service.callbacks.unregister(callback);
    }

    private final RemoteEvriVoService  service;
}
