/*
 * Drives a UPI SDK class that is looked up by name at run time and called only through reflection,
 * so the SDK's methods are found with getMethod and invoked with plain argument lists. The SDK
 * reports back through callbackHandler, an InvocationHandler that dispatches on the called
 * method's name. makePayment, checkPaymentAvailability and verifyVpa each copy the singleton's
 * browser callback into the callback field when one is set, make sure an SDK wrapper instance
 * exists, then invoke the matching SDK method. The handler turns SDK events into
 * CustomBrowserResultData objects, analytics events and calls on the browser callback, and adds or
 * removes payment options in the singleton. makePayment stores the activity, config and analytics
 * that the handler needs for logging, so events that arrive before any makePayment call skip
 * analytics.
 */
package com.payu.custombrowser.wrapper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.payu.custombrowser.PackageListDialogFragment;
import com.payu.custombrowser.bean.CustomBrowserConfig;
import com.payu.custombrowser.bean.CustomBrowserResultData;
import com.payu.custombrowser.bean.CustomBrowserSingleton;
import com.payu.custombrowser.util.Logger;
import com.payu.custombrowser.util.PaymentOption;
import com.payu.custombrowser.util.PaymentUtils;
import com.payu.payuanalytics.analytics.PayUAnalytics;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Holds one SDK wrapper instance per object: makePayment and verifyVpa reuse it, while
 * checkPaymentAvailability replaces it on every call.
 */
public class UpiPaymentWrapper extends BasePaymentWrapper {

    /**
     * Instance of the reflected SDK class. It stays null if loading or construction fails, and
     * then the later upiWrapper.getClass() throws NullPointerException, which the calling method's
     * catch block logs.
     */
    private Object upiWrapper;
    /**
     * activity, paymentUtils, analytics and config are all assigned in makePayment before the SDK
     * is invoked. The handler guards its logging with config != null, which means the other three
     * are set as well.
     */
    private Activity activity;
    private PaymentUtils paymentUtils;
    private PayUAnalytics analytics;
    private CustomBrowserConfig config;


    // Receives the UPI SDK's callbacks by method name and forwards them to the browser callback
    private InvocationHandler callbackHandler = new InvocationHandler() {

        // Each SDK event arrives here with the interface method and its arguments. Names are
        // compared ignoring case, and null is returned whatever matched. Two separate if chains
        // run one after the other, so one name can trigger a branch in each;
        // onPaymentOptionInitialisationSuccess matches both, and the callback gets two
        // availability results.
        @Override
        public Object invoke(Object proxy, Method method, Object[] params) throws Throwable {

            // Payment option success: params[0] is turned into a string and passed on as the
            // response, with null as the second argument.
            if (method.getName().equalsIgnoreCase("onPaymentOptionSuccess")) {
                Logger.d("Class Name: " + UpiPaymentWrapper.class.getCanonicalName() + "   Success cb " + "UpiWrapper " + params[0]);
                if (config != null) {

                    // The analytics event carries the merchant key and txnid, read back out of the
                    // stored post data string.
                    analytics.log(PaymentUtils.getLogMessage(activity.getApplicationContext(),"trxn_status", "success_transaction", null, paymentUtils.getDataFromPostData(config.getPayuPostData(), "key"), paymentUtils.getDataFromPostData(config.getPayuPostData(), "txnid"), null));
                }

               if(callback!=null)
                callback.onPaymentSuccess("" + params[0], null);

            } else if (method.getName().equalsIgnoreCase("onPaymentOptionFailure")) {
                // A failure is logged as failure_transaction, the same event used for
                // onUpiErrorReceived and onPaymentFailure.
                Logger.d("Failure cb " + "Upiwrapper" + " " + params[0]);
                if (config != null) {

                    analytics.log(PaymentUtils.getLogMessage(activity.getApplicationContext(),"trxn_status", "failure_transaction", null, paymentUtils.getDataFromPostData(config.getPayuPostData(), "key"), paymentUtils.getDataFromPostData(config.getPayuPostData(), "txnid"), null));
                }
                Logger.d("Class Name: " + UpiPaymentWrapper.class.getCanonicalName() + "CbListener " + callback);
                if(callback!=null)
                callback.onPaymentFailure("" + params[0], null);

            } else if (method.getName().equalsIgnoreCase("onUpiErrorReceived")) {
                // params[0] must be an Integer error code and params[1] the message. Any other
                // type makes the cast on the callback line throw out of invoke.
                Logger.d("Failure cb " + "Upiwrapper" + " " + params[0]);
                if (config != null) {

                    analytics.log(PaymentUtils.getLogMessage(activity.getApplicationContext(),"trxn_status", "failure_transaction", null, paymentUtils.getDataFromPostData(config.getPayuPostData(), "key"), paymentUtils.getDataFromPostData(config.getPayuPostData(), "txnid"), null));
                }
                Logger.d("Class Name: " + UpiPaymentWrapper.class.getCanonicalName() + "CbListener " + callback);
                if(callback!=null)
                callback.onCBErrorReceived((Integer)params[0], ""+params[1]);

            } else if (method.getName().equalsIgnoreCase("onPaymentOptionInitialisationSuccess")) {
                Logger.d("Class Name: " + UpiPaymentWrapper.class.getCanonicalName() + "Payment Option cbInit Success");
                // An initialisation success is reported as PhonePe being available, whatever app
                // sent it.
                CustomBrowserResultData cbResultData = new CustomBrowserResultData();
                cbResultData.setPaymentOption(PaymentOption.PHONEPE);
                Logger.d("Class Name: " + UpiPaymentWrapper.class.getCanonicalName() + "paymentoptioninitsuccess  type>> " + cbResultData.getPaymentOption());
                cbResultData.setPaymentOptionAvailable(true);
                if(callback!=null)
                    callback.isPaymentOptionAvailable( cbResultData);

            } else if (method.getName().equalsIgnoreCase("isPaymentOptionAvailable")) {
                Logger.d("Class Name: " + UpiPaymentWrapper.class.getCanonicalName() + "Payment Option isPaymentOptionAvailable cb");
                CustomBrowserResultData cbResultData = new CustomBrowserResultData();
                // params[0] is the Boolean availability and params[1] names the app. The name is
                // matched exactly and case-sensitively: PPINTENT maps to PHONEPE, SAMPAY to
                // SAMSUNGPAY and Tez to TEZ. Any other name sets no option before the result is
                // stored in the singleton.
                Logger.d("Class Name: " + UpiPaymentWrapper.class.getCanonicalName() + "paymentoption available cb type>> " + params[1] + (Boolean) params[0]);
                if (params[1].toString().equals("PPINTENT")) {
                    cbResultData.setPaymentOption(PaymentOption.PHONEPE);

                } else if (params[1].toString().equals("SAMPAY")) {
                    cbResultData.setPaymentOption(PaymentOption.SAMSUNGPAY);

                } else if (params[1].toString().equals("Tez")) {
                    cbResultData.setPaymentOption(PaymentOption.TEZ);

                }
                cbResultData.setPaymentOptionAvailable((Boolean)params[0]);
                CustomBrowserSingleton.SINGLETON.setPaymentOption(cbResultData.getPaymentOption());
                // The app name is also copied into the error message field; for example, a Tez
                // check yields "Tez" there.
                cbResultData.setErrorMessage("" + params[1]);
                if(callback!=null)
                   callback.isPaymentOptionAvailable( cbResultData);

            }
            // This second chain is checked whatever the first chain matched. onPaymentFailure
            // notifies the singleton's callback directly, while the branches after it use the
            // callback field.
            if (method.getName().equalsIgnoreCase("onPaymentFailure")) {
                Logger.d("Class Name: " + UpiPaymentWrapper.class.getCanonicalName() + "onPayment Failure " + "UpiWrapper" + " Cb " + params[0]);
                if (config != null) {

                    analytics.log(PaymentUtils.getLogMessage(activity.getApplicationContext(),"trxn_status", "failure_transaction", null, paymentUtils.getDataFromPostData(config.getPayuPostData(), "key"), paymentUtils.getDataFromPostData(config.getPayuPostData(), "txnid"), null));
                }
                CustomBrowserSingleton.SINGLETON.getPayuCustomBrowserCallback().onPaymentFailure("" + params[0], "" + params[1]);

            }

            // Both params are joined to empty strings, so a null value reaches the callback as the
            // text "null".
            if (method.getName().equalsIgnoreCase("onPaymentSuccess")) {
                Logger.d("Class Name: " + UpiPaymentWrapper.class.getCanonicalName() + "onPayment Success " + "UpiWrapper" + " Cb " + params[0]);
                if (config != null) {

                    analytics.log(PaymentUtils.getLogMessage(activity.getApplicationContext(),"trxn_status", "success_transaction", null, paymentUtils.getDataFromPostData(config.getPayuPostData(), "key"), paymentUtils.getDataFromPostData(config.getPayuPostData(), "txnid"), null));
                }
                callback.onPaymentSuccess("" + params[0], "" + params[1]);

            } else if (method.getName().equalsIgnoreCase("onPaymentTerminate")) {
                Logger.d("Class Name: " + UpiPaymentWrapper.class.getCanonicalName() + "onPaymentTerminate " + "UpiWrapper" + " Cb ");
                callback.onPaymentTerminate();


            } else if (method.getName().equalsIgnoreCase("onPaymentOptionInitialisationSuccess")) {
                // This is also reached after the first chain has handled the same name. Here
                // PHONEPE is also recorded in the singleton.
                Logger.d("Class Name: " + UpiPaymentWrapper.class.getCanonicalName() + "PAYMENT_OPTION_INIT_SUCCESS");
                CustomBrowserResultData cbResultData = new CustomBrowserResultData();
                cbResultData.setPaymentOption(PaymentOption.PHONEPE);
                cbResultData.setPaymentOptionAvailable(true);
                callback.isPaymentOptionAvailable(cbResultData);
                CustomBrowserSingleton.SINGLETON.setPaymentOption(PaymentOption.PHONEPE);
            } else if (method.getName().equalsIgnoreCase("onPaymentOptionInitialisationFailure")) {

                Logger.d("Class Name: " + UpiPaymentWrapper.class.getCanonicalName() + "PAYMENT_OPTION_INIT_FAILURE type>> " + params[1]);
                CustomBrowserResultData cbResultData = new CustomBrowserResultData();

                // The description is lower-cased and searched in the order tez, ppintent, sampay,
                // so the first hit wins: "PPINTENT app not found" gives PHONEPE. If the
                // description is null or matches none of them, no option is set, and that unset
                // option is what gets removed from the singleton.
                if (params[1] != null) {
                    String descrptionStr = (String) params[1];
                    Logger.d("Check description "+descrptionStr.toLowerCase());
                    if (descrptionStr.toLowerCase().contains("tez")) {
                        cbResultData.setPaymentOption(PaymentOption.TEZ);

                    } else if (descrptionStr.toLowerCase().contains("ppintent")) {
                        cbResultData.setPaymentOption(PaymentOption.PHONEPE);

                    } else if (descrptionStr.toLowerCase().contains("sampay")) {
                        cbResultData.setPaymentOption(PaymentOption.SAMSUNGPAY);

                    }


                }
                CustomBrowserSingleton.SINGLETON.removePaymentOption(cbResultData.getPaymentOption());
                cbResultData.setPaymentOptionAvailable(false);
                cbResultData.setErrorMessage("" + params[1]);


                callback.isPaymentOptionAvailable(cbResultData);


            } else if (method.getName().equalsIgnoreCase("onVpaEntered")) {
                Logger.d("Class Name: " + UpiPaymentWrapper.class.getCanonicalName() + "Check Validilty upiwrapper cb");
                // A new dialog fragment is created for each VPA passed in params[0] and handed to
                // the callback along with it.
                PackageListDialogFragment pd = new PackageListDialogFragment();
                callback.onVpaEntered("" + params[0], pd);


            } else if (method.getName().equalsIgnoreCase("onBackApprove")) {
                Logger.d("Class Name: " + UpiPaymentWrapper.class.getCanonicalName() + "On Back Approve");

                // Back approval and dismissal are logged as user_input events, back_button_ok and
                // back_button_cancel, before the callback is told.
                if (config != null) {

                    analytics.log(PaymentUtils.getLogMessage(activity.getApplicationContext(),"user_input", "back_button_ok", null, paymentUtils.getDataFromPostData(config.getPayuPostData(), "key"), paymentUtils.getDataFromPostData(config.getPayuPostData(), "txnid"), null));
                }
                callback.onBackApprove();


            }
            else if (method.getName().equalsIgnoreCase("onBackDismiss")) {
                Logger.d("Class Name: " + UpiPaymentWrapper.class.getCanonicalName() + "On Back Dismiss");

                if (config != null) {

                    analytics.log(PaymentUtils.getLogMessage(activity.getApplicationContext(),"user_input", "back_button_cancel", null, paymentUtils.getDataFromPostData(config.getPayuPostData(), "key"), paymentUtils.getDataFromPostData(config.getPayuPostData(), "txnid"), null));
                }


                callback.onBackDismiss();


            }  else if (method.getName().equalsIgnoreCase("onBackButton")) {
                Logger.d("Class Name: " + UpiPaymentWrapper.class.getCanonicalName() + "On Back Button");

                // params[0] must be an AlertDialog.Builder supplied by the SDK, and it is passed
                // on unchanged.
                callback.onBackButton((AlertDialog.Builder) params[0]);
            }


            return null;
        }
    };

    // Loads the UPI SDK's wrapper by reflection and hands it the callback handler
    private void initUpiWrapper() {
        try {

            // The class is found through this class's own loader. Its constructor that takes an
            // InvocationHandler is made accessible even if it is not public, so the SDK can route
            // its events into callbackHandler.
            ClassLoader cl = UpiPaymentWrapper.class.getClassLoader();
            Class<?> upiWrapperCls = cl.loadClass("com.payu.upisdk.UpiWrapper");
            Constructor<?> constructor = upiWrapperCls.getDeclaredConstructor(InvocationHandler.class);
            constructor.setAccessible(true);
            upiWrapper = constructor.newInstance(callbackHandler);
            Logger.d("Class Name: " + getClass().getCanonicalName() + "UpiWrapper Initiated");

        } catch (Exception e) {
            // Any failure here, such as the SDK class being absent, is only logged, and upiWrapper
            // keeps its previous value.
            Logger.d("Class Name: " + UpiPaymentWrapper.class.getCanonicalName() + "Exception " + e.getMessage());
            e.printStackTrace();
        }


    }

    /**
     * Refreshes the callback, creates the SDK wrapper only if none exists yet, stores the state
     * the handler logs with, packs the config into a Bundle, and calls the SDK's
     * makePayment(Activity, View, Bundle) with the progress dialog view.
     */
    @Override
    public void makePayment(final Activity activity, CustomBrowserConfig config) {


        try {
            Logger.d("Class Name: " + getClass().getCanonicalName() + "Make Payment params "
                   + config.getPayuPostData() + " - -- -  " + config.getIsPhonePeUserCacheEnabled()
                   + " - --  " + config.getPaymentType());

            // The callback field is replaced only when the singleton holds one; otherwise the
            // earlier value stays.
            if(CustomBrowserSingleton.SINGLETON.getPayuCustomBrowserCallback()!=null)
               callback=CustomBrowserSingleton.SINGLETON.getPayuCustomBrowserCallback();

            if (upiWrapper == null) {
                initUpiWrapper();

            }

            // These assignments come before the SDK call so they are in place for any event the
            // SDK delivers to callbackHandler.
            this.activity = activity;
            paymentUtils = new PaymentUtils();
            this.config=config;
            analytics = PayUAnalytics.getInstance(activity.getApplicationContext(), "local_cache_analytics");
            Bundle bundle = new Bundle();
            bundle.putString("packageNameForSpecificApp",config.getPackageNameForSpecificApp());
            bundle.putInt("disableIntentSeamlessFailure",config.getDisableIntentSeamlessFailure());
            bundle.putString("postURL",config.getPostURL());
            bundle.putInt("gmsProviderUpdatedStatus",config.getGmsProviderUpdatedStatus());
            bundle.putString("paymentType",config.getPaymentType());
            // The flag is inverted from an int: a config value of 0 sends true, and any other
            // value, such as 1, sends false.
            bundle.putBoolean("isPhonePeUserCacheEnabled",config.getIsPhonePeUserCacheEnabled() == 0);
            bundle.putString("payuPostData",config.getPayuPostData());
            bundle.putInt("merchantResponseTimeout",config.getMerchantResponseTimeout());

            // The parameter types must match the SDK method exactly, or getMethod throws
            // NoSuchMethodException, which the catch below only logs.
            Method method = upiWrapper.getClass().getMethod("makePayment", new Class[]{Activity.class, View.class,Bundle.class});
            method.invoke(upiWrapper, activity,config.getProgressDialogCustomView(), bundle);

        } catch (Exception e) {
            Logger.d("Class Name: " + UpiPaymentWrapper.class.getCanonicalName() + "Exception make payment " + e.getMessage());
            Logger.d("Class Name: " + UpiPaymentWrapper.class.getCanonicalName() + "Cause make payment " + e.getCause());
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other entry points, this builds a new SDK wrapper on every call, replacing any
     * existing one before the check is made.
     */
    public void checkPaymentAvailability(Context context, String uri, String message, String signaturePP, String paymentType) {
        Logger.d("paymentType " + paymentType);
        if(CustomBrowserSingleton.SINGLETON.getPayuCustomBrowserCallback()!=null)
            callback=CustomBrowserSingleton.SINGLETON.getPayuCustomBrowserCallback();
        try {
            initUpiWrapper();
            Method method = upiWrapper.getClass().getMethod("checkForPaymentAvailability",
                    new Class[]{Context.class, String.class, String.class, String.class, String.class});

            // The arguments reach the SDK in the order context, uri, signaturePP, paymentType,
            // message, matching the five-parameter signature looked up above.
            method.invoke(upiWrapper, context, uri, signaturePP, paymentType, message);

        } catch (Exception e) {
            Logger.d("Class Name: " + UpiPaymentWrapper.class.getCanonicalName() + " Exception catch " + e.getMessage());
            e.printStackTrace();
        }

    }

    @Override
    public void verifyVpa(String apiResponse) {

        try {
            Logger.d("Class Name: " + getClass().getCanonicalName() + "verifyVpa called with Hash"
                    + apiResponse );

            if(CustomBrowserSingleton.SINGLETON.getPayuCustomBrowserCallback()!=null)
                callback=CustomBrowserSingleton.SINGLETON.getPayuCustomBrowserCallback();

            if (upiWrapper == null) {
                initUpiWrapper();

            }

            Method method = upiWrapper.getClass().getMethod("verifyVpa", new Class[]{String.class});
            method.invoke(upiWrapper, apiResponse);

        } catch (Exception e) {
            Logger.d("Class Name: " + UpiPaymentWrapper.class.getCanonicalName() + "Exception make payment " + e.getMessage());
            Logger.d("Class Name: " + UpiPaymentWrapper.class.getCanonicalName() + "Cause make payment " + e.getCause());
            e.printStackTrace();
        }
    }
}
