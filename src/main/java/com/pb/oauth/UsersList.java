/*
 * Defines a Binder callback that passes a string array in and out. The proxy sends only the length
 * of the caller's array, or -1 for null. The stub allocates an array of that length, lets
 * onUsersReceived fill it, and writes it into the reply after the no-exception marker. The proxy
 * then reads the reply back into the caller's own array. OAuthStub's case 5 builds a
 * UsersListProxy when the registered callback lives in another process.
 */
package com.pb.oauth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface UsersList
  extends IInterface
{
  public abstract void onUsersReceived(String[] users)
    throws RemoteException;
  
  public static abstract class UsersListStub
    extends Binder
    implements UsersList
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
        reply.writeString("com.pb.oauth.IOAuthUsersList");
        return true;
      }
      data.enforceInterface("com.pb.oauth.IOAuthUsersList");
      // The caller only sends the array length; the array is filled here and sent back
      int length = data.readInt();
      String[] users;
      // A length of -1 means the caller passed null. For example, a caller with a 3-element array
      // sends 3, and the receiver gets new String[3] with every slot null.
      if (length < 0) {
        users = null;
      } else {
        users = new String[length];
      }
      onUsersReceived(users);
      reply.writeNoException();
      // The array goes back after writeNoException, because the proxy calls readException before
      // reading it.
      reply.writeStringArray(users);
      return true;
    }
    
    /**
     * Package access lets OAuthStub construct this proxy directly.
     */
    static final class UsersListProxy
      implements UsersList
    {
      private IBinder remote;
      
      UsersListProxy(IBinder remote)
      {
        this.remote = remote;
      }
      
      @Override
      public final IBinder asBinder()
      {
        return this.remote;
      }
      
      @Override
      public final void onUsersReceived(String[] users)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.pb.oauth.IOAuthUsersList");
          if (users == null) {
            // -1 tells the stub to pass null to onUsersReceived.
            data.writeInt(-1);
          } else {
            data.writeInt(users.length);
          }
          this.remote.transact(1, data, reply, 0);
          reply.readException();
          // The reply is read into the array the caller passed, so results arrive in that same
          // array, not in a new one.
          reply.readStringArray(users);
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
