/*
 * Defines a Binder callback that delivers user details as two string arrays, keys and values. A
 * receiver extends UserDetailListStub. Its onTransact accepts code 1, reads the keys array and
 * then the values array, and calls onUserDetailsReceived. OAuthStub's case 6 builds a
 * UserDetailListProxy around a binder from another process. The proxy writes the two arrays in the
 * same order and blocks until the receiver replies.
 */
package com.pb.oauth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface UserDetailList
  extends IInterface
{
  public abstract void onUserDetailsReceived(String[] keys, String[] values)
    throws RemoteException;
  
  public static abstract class UserDetailListStub
    extends Binder
    implements UserDetailList
  {
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      if (code != 1)
      {
        if (code != IBinder.INTERFACE_TRANSACTION) {
          return super.onTransact(code, data, reply, flags);
        }
        reply.writeString("com.pb.oauth.IUserDetailList");
        return true;
      }
      data.enforceInterface("com.pb.oauth.IUserDetailList");
      // Keys are read before values because the proxy writes them in that order; swapping either
      // side exchanges the two arrays.
      String[] keys = data.createStringArray();
      String[] values = data.createStringArray();
      onUserDetailsReceived(keys, values);
      reply.writeNoException();
      return true;
    }
    
    /**
     * Package access lets OAuthStub wrap a remote binder in this proxy directly.
     */
    static final class UserDetailListProxy
      implements UserDetailList
    {
      private IBinder remote;
      
      UserDetailListProxy(IBinder remote)
      {
        this.remote = remote;
      }
      
      @Override
      public final IBinder asBinder()
      {
        return this.remote;
      }
      
      @Override
      public final void onUserDetailsReceived(String[] keys, String[] values)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.pb.oauth.IUserDetailList");
          // Each array is written whole, length included, so the receiver gets new arrays and not
          // the caller's own objects.
          data.writeStringArray(keys);
          data.writeStringArray(values);
          this.remote.transact(1, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
