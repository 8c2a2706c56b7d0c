/*
 * Models an aircraft product on top of BaseProduct. Component getters look up the inherited
 * componentMap by key and cast the entry, returning null when the key is absent. Gimbals come from
 * a grouped sparse array and are cached in a list that is rebuilt only when flagged. The name is
 * read and written through asynchronous midware requests whose outcome is passed to the caller's
 * callback.
 */
package dji.sdk.products;

import android.util.SparseArray;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;
import dji.internal.b.a;
import dji.midware.data.config.P3.Ccode;
import dji.midware.data.model.P3.DataFlycGetPlaneName;
import dji.midware.data.model.P3.el;
import dji.midware.e;
import dji.sdk.base.BaseProduct;
import dji.sdk.basestation.BaseStation;
import dji.sdk.battery.Battery;
import dji.sdk.flightcontroller.FlightController;
import dji.sdk.gimbal.Gimbal;
import dji.sdk.mobilerc.MobileRemoteController;
import dji.sdk.remotecontroller.RemoteController;
import dji.sdk.sdkmanager.DJISDKManager;

import java.util.ArrayList;
import java.util.List;

public class Aircraft
  extends BaseProduct
{
  private static final String TAG = e.b("");
  private List<Battery> batteries = null;
  
  public Aircraft(DJISDKManager.SDKManagerCallback callback)
  {
    super(callback);
  }
  
  public BaseStation getBaseStation()
  {
    return (BaseStation)this.componentMap.get(BaseProduct.ComponentKey.BASE_STATION);
  }
  
  public FlightController getFlightController()
  {
    return (FlightController)this.componentMap.get(BaseProduct.ComponentKey.FLIGHT_CONTROLLER);
  }
  
  /**
   * Synchronized because the cached list and its reload flag are shared state that two callers
   * could otherwise rebuild at the same time.
   */
  public synchronized List<Gimbal> getGimbals()
  {
    // Rebuild the cached list when it is missing or flagged for reload
    if (this.gimbals == null || this.needReloadGimbalList)
    {
      // If the group is absent, the previous list (possibly null) is returned and the flag is
      // still cleared; a null list is retried on the next call.
      SparseArray gimbalArray = this.componentGroupMap.get(BaseProduct.ComponentGroupKey.GimbalGroup);
      if (gimbalArray != null)
      {
        this.gimbals = new ArrayList<>();
        // valueAt walks the sparse array in ascending key order, so gimbals at keys 0 and 2 land
        // at list positions 0 and 1.
        for (int i = 0; i < gimbalArray.size(); i++)
        {
          this.gimbals.add((Gimbal)gimbalArray.valueAt(i));
        }
      }
      this.needReloadGimbalList = false;
    }
    return this.gimbals;
  }
  
  public MobileRemoteController getMobileRemoteController()
  {
    return (MobileRemoteController)this.componentMap.get(BaseProduct.ComponentKey.MOBILE_REMOTE_CONTROLLER);
  }
  
  @Override
  public void getName(final CommonCallbacks.CompletionCallbackWith<String> callback)
  {
    // The request runs asynchronously, so the callback fires later and not before getName returns.
    DataFlycGetPlaneName.getInstance().start(new dji.midware.b.d()
    {
      public void onFailure(Ccode ccode)
      {
        a.a(callback, DJIError.getDJIError(ccode));
      }
      
      public void onSuccess(Object result)
      {
        // The name is read back from the same singleton request after success, not from the result
        // argument.
        String name = DataFlycGetPlaneName.getInstance().getName();
        a.a(callback, name);
      }
    });
  }
  
  public RemoteController getRemoteController()
  {
    return (RemoteController)this.componentMap.get(BaseProduct.ComponentKey.REMOTE_CONTROLLER);
  }
  
  @Override
  public void setName(String name, final CommonCallbacks.CompletionCallback callback)
  {
    // The new name is attached to a fresh request before start sends it.
    new el().a(name).start(new dji.midware.b.d()
    {
      public void onFailure(Ccode ccode)
      {
        a.a(callback, DJIError.getDJIError(ccode));
      }
      
      public void onSuccess(Object result)
      {
        // A null error is how success is reported to a plain completion callback.
        a.a(callback, null);
      }
    });
  }
}
