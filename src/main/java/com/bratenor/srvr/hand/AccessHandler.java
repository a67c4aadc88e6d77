/*
 * Builds the Access request from the OS code, the cnc value given at creation and app info for the
 * current package, then consumes the Access response. The response's host, ports, path and delay
 * go to the client, and its UXT host, port and path are written to configuration together with the
 * local time. AllocateSpecificRequest has to run before InitSpecificRequest, which fills the
 * object it creates. GetGenericRequest and GetGenericResponse expose the two messages, and each is
 * null until it is set.
 */
package com.bratenor.srvr.hand;

import com.bratenor.conf.WfConfigItf;
import com.bratenor.conf.WfConfigKeyItf;
import com.bratenor.hessian.WfHesLog;
import com.bratenor.logger.WfLog;
import com.bratenor.srvr.ServerTalkerDataSupplierItf;
import com.bratenor.srvr.TServerTalkerProgress;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.hes.TOsCode;
import com.bratenor.types.pkg.WfPackageItf;
import com.bratenor.types.pkg.WfPackageSupplierItf;
import com.bratenor.xcpt.WfException;

import wefi.cl.AppInfo;
import wefi.cl.ReqAccessV10;
import wefi.cl.ResAccessV10;

/**
 * Handles 'Access' server communication.<br/>
 * 
 * {@link HandlerBase}
 */
public class AccessHandler extends HandlerBase {
   private static final String mModule = "ServerTalker";

   private ServerTalkerDataSupplierItf mSupplier;
   private AccessHandlerClientItf mClient;
   private WfPackageSupplierItf mPackageSupplier;
   private WfConfigItf mConfig;
   private ReqAccessV10 mRequest = null;
   private ResAccessV10 mResponse = null;
   /**
    * Value passed at creation and copied unchanged into every request.
    */
   private long mCnc;

   /**
    * The only way to build a handler, since the constructor is private; it only stores the
    * arguments, so none are checked for null here.
    */
   public static AccessHandler Create(ServerTalkerDataSupplierItf supplier, AccessHandlerClientItf client,
         WfPackageSupplierItf packageSupplier, WfConfigItf config, long cnc) {
      AccessHandler self = new AccessHandler(supplier, client, packageSupplier,
            config, cnc);
      return self;
   }

   public void AllocateSpecificRequest() {
      mRequest = new ReqAccessV10();
   }

   @Override
   public void InitSpecificRequest() throws WfException {
      // Throws NullPointerException if AllocateSpecificRequest has not run, because mRequest
      // starts as null.
      TOsCode osCode = mSupplier.GetOsCode();

      int osValue = osCode.FromEnumToInt();
      AppInfo appInfo = GetAppInfo();

      mRequest.setOs(osValue);
      mRequest.setCnc(mCnc);
      mRequest.setAppInfo(appInfo);

      WfHesLog.DoLog(mRequest);
   }

   @Override
   public void HandleResponse(Object response) throws WfException {
      // The caller must pass a ResAccessV10; any other object fails the cast with
      // ClassCastException before the client is told anything.
      mResponse = (ResAccessV10) response;

      WfHesLog.DoLog(mResponse);

      /**
       * Perform callback
       */
      String host = mResponse.getHost();
      int port = mResponse.getPort();
      int encPort = mResponse.getEncryptedPort();
      String path = mResponse.getPath();
      long delay = mResponse.getDelay();

      // The client callback runs before the configuration update, so it has already happened even
      // if writing the UXT values fails.
      mClient.AccessHandler_OnResults(host, port, encPort, path, delay);

      /**
       * Perform UXT properties update
       */
      UpdateUxtParams();

      if (WfLog.mLevel >= 3) {
         WfLog.Info(mModule, "Access response succeeded");
      }
   }

   public Object GetGenericRequest() {
      return mRequest;
   }

   @Override
   public Object GetGenericResponse() {
      return mResponse;
   }

   public TServerTalkerProgress ProgressReportCode() {
      return TServerTalkerProgress.STP_SEND_ACCESS;
   }

   /*******************************************************************
    * 
    * P r i v a t e s
    * 
    ********************************************************************/
   private AccessHandler(ServerTalkerDataSupplierItf supplier,
         AccessHandlerClientItf client, WfPackageSupplierItf packageSupplier,
         WfConfigItf config, long cnc) {
      mSupplier = supplier;
      mClient = client;
      mPackageSupplier = packageSupplier;
      mConfig = config;
      mCnc = cnc;
   }

   private AppInfo GetAppInfo() {
      WfPackageItf pkg = mPackageSupplier.GetCurrentPackage();
      AppInfo appInfo = RegisterHandler.Package2AppInfo(pkg);
      return appInfo;
   }

   private void UpdateUxtParams() throws WfException {
      WfConfigKeyItf rootKey = null;
      String host = mResponse.getUxtHost();
      int port = mResponse.getUxtPort();
      String path = mResponse.getUxtPath();
      String uxtRoot = "/wefi/runtime" + "/" + "uxt";

      TimeFactoryItf timeFactory = TimeGlobals.GetFactory();
      // The current local time is stored as entropy alongside the UXT endpoint each time a
      // response is handled.
      long entropy = timeFactory.LocalTime();

      try {
         rootKey = mConfig.GetItemByAbsolutePath(uxtRoot);
         // A missing key is skipped silently: nothing is written and no warning is logged.
         if (rootKey != null) {
            rootKey.Open();
            rootKey.SetString("path", path);
            rootKey.SetInt32("port", port);
            rootKey.SetString("host", host);
            rootKey.SetInt64("entropy", entropy);
         }
      } catch (WfException wfe) {
         // Configuration failures are logged at level 2 or above and are not rethrown, so a failed
         // UXT write does not fail the Access response.
         if (WfLog.mLevel >= 2) {
            WfLog.Warn(mModule, new StringBuilder(
                  "Failed to set config value under ").append(uxtRoot));
         }
      } finally {
         // Runs on both paths, including when Open or a setter threw, so the key is closed
         // whenever one was found.
         Close(rootKey);
      }
   }

   private static void Close(WfConfigKeyItf key) {
      if (key != null) {
         key.Close();
      }
   }
}
