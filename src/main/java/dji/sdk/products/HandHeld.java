/*
 * Models a handheld product whose controller comes from the inherited componentMap. Its name is
 * read and written through the shared SDK cache under a key built from the component constant and
 * index. Cache success and failure are passed to the caller's callback.
 */
package dji.sdk.products;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;
import dji.internal.b.a;
import dji.midware.e;
import dji.sdk.base.BaseProduct;
import dji.sdk.handheldcontroller.HandheldController;
import dji.sdk.sdkmanager.DJISDKManager;
import dji.sdksharedlib.DJISDKCache;
import dji.sdksharedlib.keycatalog.DJISDKCacheKey;
import dji.sdksharedlib.listener.DJIGetCallback;
import dji.sdksharedlib.listener.DJISetCallback;
import dji.sdksharedlib.store.DJISDKCacheParamValue;

public class HandHeld
  extends BaseProduct
{
  private static String COMPONENT = e.b("");
  private static int COMPONENT_INDEX = 0;
  /**
   * The cache singleton is captured once per instance and used by both name methods.
   */
  private DJISDKCache cache = DJISDKCache.getInstance();
  
  public HandHeld(DJISDKManager.SDKManagerCallback callback)
  {
    super(callback);
  }
  
  public HandheldController getHandHeldController()
  {
    return (HandheldController)this.componentMap.get(BaseProduct.ComponentKey.HAND_HELD_CONTROLLER);
  }
  
  @Override
  public void getName(final CommonCallbacks.CompletionCallbackWith<String> callback)
  {
    // The key is built identically in setName, so both methods address the same cached value and
    // must be changed together.
    DJISDKCacheKey key = new DJISDKCacheKey.a().b(COMPONENT).b(COMPONENT_INDEX).d(e.b("")).a();
    this.cache.getValue(key, new DJIGetCallback()
    {
      public void onFails(DJIError error)
      {
        a.a(callback, error);
      }
      
      public void onSuccess(DJISDKCacheParamValue value)
      {
        // The cached data is cast to String, so a non-string value would throw ClassCastException
        // inside this callback.
        a.a(callback, (String)value.getData());
      }
    });
  }
  
  @Override
  public void setName(String name, final CommonCallbacks.CompletionCallback callback)
  {
    DJISDKCacheKey key = new DJISDKCacheKey.a().b(COMPONENT).b(COMPONENT_INDEX).d(e.b("")).a();
    this.cache.setValue(key, name, new DJISetCallback()
    {
      public void onFails(DJIError error)
      {
        a.a(callback, error);
      }
      
      public void onSuccess()
      {
        // Success is signalled with a null error, matching the aircraft's setName.
        a.a(callback, null);
      }
    });
  }
}
