/*
 * Defines a Binder interface to an account service. Calls can initialize it, check credentials,
 * request or refresh an access token, revoke an account, log out and read a session id. Other
 * calls register callbacks of three kinds: AccessToken, UsersList and UserDetailList. The stub's
 * onTransact maps codes 1 to 10 onto these methods, checks the interface token, unpacks the
 * arguments and writes any return value after writeNoException. The proxy mirrors each method with
 * the same code and argument order. Results come back in two ways: checkCredentials and
 * getSessionId return theirs directly in the reply, while the token and user calls pass a callback
 * binder that the receiver can call later. A caller gets an OAuth from asInterface.
 */
package com.pb.oauth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OAuth
  extends IInterface
{
  public abstract boolean checkCredentials(String user, String password)
    throws RemoteException;
  
  public abstract String getSessionId()
    throws RemoteException;
  
  public abstract void initialize(String value)
    throws RemoteException;
  
  public abstract void logout()
    throws RemoteException;
  
  public abstract void refreshAccessToken(String user, AccessToken accessToken)
    throws RemoteException;
  
  public abstract void requestAccessToken(String user, AccessToken accessToken)
    throws RemoteException;
  
  public abstract void revokeAccount(String user)
    throws RemoteException;
  
  public abstract void setAccessTokenListener(AccessToken accessToken)
    throws RemoteException;
  
  public abstract void setUserDetailListCallback(UserDetailList userDetailList)
    throws RemoteException;
  
  public abstract void setUsersListCallback(UsersList usersList)
    throws RemoteException;
  
  public static abstract class OAuthStub
    extends Binder
    implements OAuth
  {
    /**
     * Returns null for a null binder and the local object when the binder belongs to this process;
     * otherwise it returns a proxy that parcels every call.
     */
    public static OAuth asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      IInterface localInterface = binder.queryLocalInterface("com.pb.oauth.IOAuth");
      if ((localInterface != null) && ((localInterface instanceof OAuth))) {
        return (OAuth)localInterface;
      }
      return new OAuthProxy(binder);
    }
    
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      // Code table shared with the proxy: 1 initialize, 2 requestAccessToken, 3
      // setAccessTokenListener, 4 checkCredentials, 5 setUsersListCallback, 6
      // setUserDetailListCallback, 7 revokeAccount, 8 logout, 9 refreshAccessToken, 10
      // getSessionId.
      switch (code)
      {
      case IBinder.INTERFACE_TRANSACTION: 
        reply.writeString("com.pb.oauth.IOAuth");
        return true;
      case 1: 
        data.enforceInterface("com.pb.oauth.IOAuth");
        initialize(data.readString());
        reply.writeNoException();
        return true;
      case 2: 
        data.enforceInterface("com.pb.oauth.IOAuth");
        // The binder becomes an AccessToken through the stub helper: the local object within the
        // process, a proxy across processes, and null if none was sent.
        requestAccessToken(data.readString(), AccessToken.AccessTokenStub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        return true;
      case 3: 
        data.enforceInterface("com.pb.oauth.IOAuth");
        setAccessTokenListener(AccessToken.AccessTokenStub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        return true;
      case 4: 
      {
        data.enforceInterface("com.pb.oauth.IOAuth");
        // The boolean travels as an int, 1 for true and 0 for false, because the reply carries it
        // with writeInt.
        int result = checkCredentials(data.readString(), data.readString()) ? 1 : 0;
        // writeNoException must come before the result, because the proxy calls readException
        // first and then reads the int; swapping them makes the proxy misread the reply.
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      }
      case 5: 
      {
        data.enforceInterface("com.pb.oauth.IOAuth");
        IBinder binder = data.readStrongBinder();
        UsersList usersList = null;
        // With no binder, usersList stays null, so setUsersListCallback can receive null, as it
        // does when the proxy's caller passed null.
        if (binder != null) {
          IInterface localInterface = binder.queryLocalInterface("com.pb.oauth.IOAuthUsersList");
          if ((localInterface != null) && ((localInterface instanceof UsersList))) {
            usersList = (UsersList)localInterface;
          } else {
            // The proxy is built directly here, which works because UsersListProxy has package
            // access within this package.
            usersList = new UsersList.UsersListStub.UsersListProxy(binder);
          }
        }
        setUsersListCallback(usersList);
        reply.writeNoException();
        return true;
      }
      case 6: 
      {
        data.enforceInterface("com.pb.oauth.IOAuth");
        IBinder binder = data.readStrongBinder();
        UserDetailList userDetailList = null;
        if (binder != null) {
          // Resolves the binder the same way as case 5, but against the UserDetailList descriptor.
          IInterface localInterface = binder.queryLocalInterface("com.pb.oauth.IUserDetailList");
          if ((localInterface != null) && ((localInterface instanceof UserDetailList))) {
            userDetailList = (UserDetailList)localInterface;
          } else {
            userDetailList = new UserDetailList.UserDetailListStub.UserDetailListProxy(binder);
          }
        }
        setUserDetailListCallback(userDetailList);
        reply.writeNoException();
        return true;
      }
      case 7: 
        data.enforceInterface("com.pb.oauth.IOAuth");
        revokeAccount(data.readString());
        reply.writeNoException();
        return true;
      case 8: 
        data.enforceInterface("com.pb.oauth.IOAuth");
        logout();
        reply.writeNoException();
        return true;
      case 9: 
        data.enforceInterface("com.pb.oauth.IOAuth");
        // Same argument layout as case 2; only the code tells a refresh apart from a request.
        refreshAccessToken(data.readString(), AccessToken.AccessTokenStub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        return true;
      case 10: 
      {
        data.enforceInterface("com.pb.oauth.IOAuth");
        String sessionId = getSessionId();
        reply.writeNoException();
        // The session id is written after the no-exception marker, the order in which the proxy's
        // getSessionId reads them.
        reply.writeString(sessionId);
        return true;
      }
      default: 
        return super.onTransact(code, data, reply, flags);
      }
    }
    
    private static final class OAuthProxy
      implements OAuth
    {
      private IBinder remote;
      
      OAuthProxy(IBinder remote)
      {
        this.remote = remote;
      }
      
      @Override
      public final IBinder asBinder()
      {
        return this.remote;
      }
      
      @Override
      public final boolean checkCredentials(String user, String password)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          // Defaults to false, so a reply int of 0 gives false. The stub writes 1 for true, which
          // the check below turns into true.
          boolean result = false;
          data.writeInterfaceToken("com.pb.oauth.IOAuth");
          data.writeString(user);
          data.writeString(password);
          this.remote.transact(4, data, reply, 0);
          reply.readException();
          // Any nonzero value counts as true, not only 1.
          if (reply.readInt() != 0) {
            result = true;
          }
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public final String getSessionId()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.pb.oauth.IOAuth");
          this.remote.transact(10, data, reply, 0);
          reply.readException();
          // Read after readException, so a reported remote exception is thrown before any attempt
          // to read a session id.
          String sessionId = reply.readString();
          return sessionId;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public final void initialize(String value)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.pb.oauth.IOAuth");
          data.writeString(value);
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
      public final void logout()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.pb.oauth.IOAuth");
          // logout has no arguments; only the interface token is sent.
          this.remote.transact(8, data, reply, 0);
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
      public final void refreshAccessToken(String user, AccessToken accessToken)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.pb.oauth.IOAuth");
          data.writeString(user);
          data.writeStrongBinder(accessToken != null ? accessToken.asBinder() : null);
          // Code 9 and requestAccessToken's code 2 carry identical parcels, so a wrong number
          // would quietly run the other operation.
          this.remote.transact(9, data, reply, 0);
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
      public final void requestAccessToken(String user, AccessToken accessToken)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.pb.oauth.IOAuth");
          data.writeString(user);
          data.writeStrongBinder(accessToken != null ? accessToken.asBinder() : null);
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
      
      @Override
      public final void revokeAccount(String user)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.pb.oauth.IOAuth");
          data.writeString(user);
          // Code 7 is the stub's case that reads one string and calls revokeAccount.
          this.remote.transact(7, data, reply, 0);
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
      public final void setAccessTokenListener(AccessToken accessToken)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.pb.oauth.IOAuth");
          // Registers the listener by sending its binder, or a null binder if accessToken is null.
          data.writeStrongBinder(accessToken != null ? accessToken.asBinder() : null);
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
      public final void setUserDetailListCallback(UserDetailList userDetailList)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.pb.oauth.IOAuth");
          // The receiver's case 6 reads this binder and turns it back into a UserDetailList.
          data.writeStrongBinder(userDetailList != null ? userDetailList.asBinder() : null);
          this.remote.transact(6, data, reply, 0);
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
      public final void setUsersListCallback(UsersList usersList)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.pb.oauth.IOAuth");
          // The receiver's case 5 reads this binder and turns it back into a UsersList.
          data.writeStrongBinder(usersList != null ? usersList.asBinder() : null);
          this.remote.transact(5, data, reply, 0);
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
