/*
 * Defines a Binder callback for a login flow with two calls: startLogin, which takes no arguments,
 * and submitCode, which carries a login code string. A receiver extends LoginStub; its constructor
 * registers the object so that asInterface returns it directly within the same process.
 * AuthenticateUserStub uses asInterface to turn the binder that arrives with login or loginWithKey
 * into a Login. onTransact maps code 1 to startLogin and code 2 to submitCode, and the proxy sends
 * the same codes, writing the interface token before any argument.
 */
package com.pb.oauth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface Login
  extends IInterface
{
  public abstract void startLogin()
    throws RemoteException;
  
  public abstract void submitCode(String loginCode)
    throws RemoteException;
  
  public static abstract class LoginStub
    extends Binder
    implements Login
  {
    public LoginStub()
    {
      // Lets queryLocalInterface find this object, so asInterface returns it instead of a proxy
      // when caller and receiver share a process.
      attachInterface(this, "com.pb.oauth.IOAuthLogin");
    }
    
    /**
     * A null binder gives null, which AuthenticateUserStub passes on when the sender sent no
     * callback.
     */
    public static Login asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      IInterface localInterface = binder.queryLocalInterface("com.pb.oauth.IOAuthLogin");
      if ((localInterface != null) && ((localInterface instanceof Login))) {
        return (Login)localInterface;
      }
      return new LoginProxy(binder);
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
      // Codes 1 and 2 must stay in step with the proxy's startLogin and submitCode.
      switch (code)
      {
      case IBinder.INTERFACE_TRANSACTION: 
        reply.writeString("com.pb.oauth.IOAuthLogin");
        return true;
      case 1: 
        data.enforceInterface("com.pb.oauth.IOAuthLogin");
        startLogin();
        reply.writeNoException();
        return true;
      case 2: 
        data.enforceInterface("com.pb.oauth.IOAuthLogin");
        submitCode(data.readString());
        reply.writeNoException();
        return true;
      default: 
        return super.onTransact(code, data, reply, flags);
      }
    }
    
    private static final class LoginProxy
      implements Login
    {
      private IBinder remote;
      
      LoginProxy(IBinder remote)
      {
        this.remote = remote;
      }
      
      @Override
      public final IBinder asBinder()
      {
        return this.remote;
      }
      
      @Override
      public final void startLogin()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.pb.oauth.IOAuthLogin");
          // Only the interface token is sent, since startLogin has no arguments.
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
      
      @Override
      public final void submitCode(String loginCode)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.pb.oauth.IOAuthLogin");
          data.writeString(loginCode);
          // The single string written here is what case 2 reads back as the login code.
          this.remote.transact(2, data, reply, 0);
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
