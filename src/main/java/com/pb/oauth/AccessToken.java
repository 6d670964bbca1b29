/*
 * Defines a Binder interface with one call that hands an access token and a refresh token to
 * another process. A receiver extends AccessTokenStub and implements storeAccessToken, and
 * onTransact unpacks transaction 1 into that call. A sender gets an AccessToken from asInterface,
 * which returns the local object when the binder is in the same process and otherwise a proxy that
 * packs both strings, sends transaction 1 and rethrows any exception the receiver reported.
 */
package com.pb.oauth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AccessToken
  extends IInterface
{
  public abstract void storeAccessToken(String accessToken, String refreshToken)
    throws RemoteException;
  
  public static abstract class AccessTokenStub
    extends Binder
    implements AccessToken
  {
    public AccessTokenStub()
    {
      // Registering this object under the descriptor lets queryLocalInterface return it, so
      // asInterface skips the proxy for callers in the same process.
      attachInterface(this, "com.pb.oauth.IOAuthAccessToken");
    }
    
    public static AccessToken asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      IInterface localInterface = binder.queryLocalInterface("com.pb.oauth.IOAuthAccessToken");
      if ((localInterface != null) && ((localInterface instanceof AccessToken))) {
        return (AccessToken)localInterface;
      }
      return new AccessTokenProxy(binder);
    }
    
    @Override
    public IBinder asBinder()
    {
      return this;
    }
    
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      // Code 1 is the only method code; any other code except the descriptor query goes to
      // Binder.onTransact.
      if (code != 1)
      {
        if (code != IBinder.INTERFACE_TRANSACTION) {
          return super.onTransact(code, data, reply, flags);
        }
        reply.writeString("com.pb.oauth.IOAuthAccessToken");
        return true;
      }
      // Rejects a parcel whose interface token differs from the one the proxy writes, before any
      // argument is read.
      data.enforceInterface("com.pb.oauth.IOAuthAccessToken");
      String accessToken = data.readString();
      String refreshToken = data.readString();
      storeAccessToken(accessToken, refreshToken);
      reply.writeNoException();
      return true;
    }
    
    private static final class AccessTokenProxy
      implements AccessToken
    {
      private IBinder remote;
      
      AccessTokenProxy(IBinder remote)
      {
        this.remote = remote;
      }
      
      @Override
      public final IBinder asBinder()
      {
        return this.remote;
      }
      
      @Override
      public final void storeAccessToken(String accessToken, String refreshToken)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.pb.oauth.IOAuthAccessToken");
          data.writeString(accessToken);
          data.writeString(refreshToken);
          // Flags 0 make the call synchronous, so it blocks until the receiver has replied.
          this.remote.transact(1, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          // Recycling in finally returns both parcels to the pool even when transact or
          // readException throws.
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
