/*
 * Defines a Binder interface for starting user authentication, where each call carries a callback
 * binder that the receiver can call back on. login sends a user and a password with a Login
 * callback, loginWithKey adds a key string, and authenticate sends a user with a ValidateUser
 * callback. The stub's onTransact maps codes 1, 2 and 3 to login, loginWithKey and authenticate.
 * It checks the interface token, reads the arguments in the order the proxy wrote them and turns
 * the received binder back into a callback object. The proxy writes the token, the strings and the
 * callback binder, makes a blocking transact and rethrows any exception the receiver reported.
 */
package com.pb.oauth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AuthenticateUser
  extends IInterface
{
  public abstract void authenticate(String user, ValidateUser validateUser)
    throws RemoteException;
  
  public abstract void login(String user, String password, Login login)
    throws RemoteException;
  
  public abstract void loginWithKey(String user, String password, String key, Login login)
    throws RemoteException;
  
  public static abstract class AuthenticateUserStub
    extends Binder
    implements AuthenticateUser
  {
    /**
     * A null binder yields null. A binder whose local interface is an AuthenticateUser is returned
     * as it is, so calls within the process are not parceled. Any other binder is wrapped in a
     * proxy.
     */
    public static AuthenticateUser asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      IInterface localInterface = binder.queryLocalInterface("com.pb.oauth.IAuthenticateUser");
      if ((localInterface != null) && ((localInterface instanceof AuthenticateUser))) {
        return (AuthenticateUser)localInterface;
      }
      return new AuthenticateUserProxy(binder);
    }
    
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      // Descriptor query, answered with the interface name and no token check.
      case IBinder.INTERFACE_TRANSACTION: 
        reply.writeString("com.pb.oauth.IAuthenticateUser");
        return true;
      case 1: 
        data.enforceInterface("com.pb.oauth.IAuthenticateUser");
        // Reads the user, the password and then the Login binder, the same order login in the
        // proxy writes them. A null binder becomes a null Login through LoginStub.asInterface.
        login(data.readString(), data.readString(), Login.LoginStub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        return true;
      case 2: 
        data.enforceInterface("com.pb.oauth.IAuthenticateUser");
        // Same layout as code 1, with the key read as the third string before the callback binder.
        loginWithKey(data.readString(), data.readString(), data.readString(), Login.LoginStub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        return true;
      case 3: 
      {
        // Arguments are the user followed by the ValidateUser binder, matching the proxy's
        // authenticate.
        data.enforceInterface("com.pb.oauth.IAuthenticateUser");
        String user = data.readString();
        IBinder binder = data.readStrongBinder();
        ValidateUser validateUser;
        // A null binder stays a null callback, matching the proxy, which sends null when no
        // ValidateUser is given.
        if (binder == null) {
          validateUser = null;
        } else {
          // The validation callback is resolved here directly, without a stub lookup helper
          IInterface localInterface = binder.queryLocalInterface("com.pb.oauth.IValidateUser");
          if ((localInterface != null) && ((localInterface instanceof ValidateUser))) {
            validateUser = (ValidateUser)localInterface;
          } else {
            validateUser = new ValidateUser.ValidateUserStub.ValidateUserProxy(binder);
          }
        }
        authenticate(user, validateUser);
        reply.writeNoException();
        return true;
      }
      default: 
        return super.onTransact(code, data, reply, flags);
      }
    }
    
    private static final class AuthenticateUserProxy
      implements AuthenticateUser
    {
      private IBinder remote;
      
      AuthenticateUserProxy(IBinder remote)
      {
        this.remote = remote;
      }
      
      @Override
      public final void authenticate(String user, ValidateUser validateUser)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.pb.oauth.IAuthenticateUser");
          data.writeString(user);
          // Sends the callback's binder so the receiver can call back into this process; a null
          // callback is sent as a null binder.
          data.writeStrongBinder(validateUser != null ? validateUser.asBinder() : null);
          // Code 3 must match the stub's case for authenticate, or the receiver reads the parcel
          // as a different call.
          this.remote.transact(3, data, reply, 0);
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
      public final IBinder asBinder()
      {
        return this.remote;
      }
      
      @Override
      public final void login(String user, String password, Login login)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.pb.oauth.IAuthenticateUser");
          data.writeString(user);
          data.writeString(password);
          data.writeStrongBinder(login != null ? login.asBinder() : null);
          // Code 1 is login on both sides; changing the number on one side alone sends the call to
          // another method.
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
      public final void loginWithKey(String user, String password, String key, Login login)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.pb.oauth.IAuthenticateUser");
          data.writeString(user);
          data.writeString(password);
          // The key sits between the password and the callback binder, the position the stub's
          // case 2 reads it from.
          data.writeString(key);
          data.writeStrongBinder(login != null ? login.asBinder() : null);
          // Code 2 is the stub's case for loginWithKey.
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
