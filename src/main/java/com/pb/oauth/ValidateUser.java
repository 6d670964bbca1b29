/*
 * Defines a Binder callback that a receiver of AuthenticateUser's authenticate call can use to
 * answer a validation step. It has three calls: confirm with no argument, cancel with no argument,
 * and confirmWithCode with a validation code string. A receiver extends ValidateUserStub, and its
 * onTransact dispatches codes 1, 2 and 3 to confirm, cancel and confirmWithCode. The numbering
 * does not follow the order in which the methods are declared. AuthenticateUserStub builds a
 * ValidateUserProxy when the callback binder comes from another process. Each proxy method writes
 * the interface token and sends the matching code. It then blocks and rethrows any exception the
 * receiver reported.
 */
package com.pb.oauth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ValidateUser
  extends IInterface
{
  public abstract void confirm()
    throws RemoteException;
  
  public abstract void confirmWithCode(String validationCode)
    throws RemoteException;
  
  public abstract void cancel()
    throws RemoteException;
  
  public static abstract class ValidateUserStub
    extends Binder
    implements ValidateUser
  {
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      // Code 2 is cancel and code 3 is confirmWithCode, so any new call needs a new number rather
      // than a reordering.
      switch (code)
      {
      case IBinder.INTERFACE_TRANSACTION: 
        reply.writeString("com.pb.oauth.IValidateUser");
        return true;
      case 1: 
        data.enforceInterface("com.pb.oauth.IValidateUser");
        confirm();
        reply.writeNoException();
        return true;
      case 2: 
        data.enforceInterface("com.pb.oauth.IValidateUser");
        cancel();
        reply.writeNoException();
        return true;
      case 3: 
        // Only confirmWithCode reads an argument: the one string the proxy writes after the token.
        data.enforceInterface("com.pb.oauth.IValidateUser");
        confirmWithCode(data.readString());
        reply.writeNoException();
        return true;
      default: 
        return super.onTransact(code, data, reply, flags);
      }
    }
    
    /**
     * Package access lets AuthenticateUserStub wrap a remote binder in this proxy.
     */
    static final class ValidateUserProxy
      implements ValidateUser
    {
      private IBinder remote;
      
      ValidateUserProxy(IBinder remote)
      {
        this.remote = remote;
      }
      
      @Override
      public final void cancel()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.pb.oauth.IValidateUser");
          // Code 2 is cancel in the stub's table, even though the declaration lists cancel last.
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
      public final void confirm()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.pb.oauth.IValidateUser");
          // Code 1 is confirm; only the interface token is sent.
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
      public final void confirmWithCode(String validationCode)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.pb.oauth.IValidateUser");
          data.writeString(validationCode);
          // Code 3 is confirmWithCode, and the string written just before it is the only payload.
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
    }
  }
}
