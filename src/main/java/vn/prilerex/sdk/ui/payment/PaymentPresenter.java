/*
 * Drives the payment screen: each public method sends one request through SgameService, using
 * ServiceUtils default parameters plus its own. Each request runs on the io scheduler, is observed
 * on the Android main thread and reports its outcome to PaymentView through sendToView. Every
 * request calls showLoading when subscribed and hideLoading once it completes or errors. A
 * purchase is settled in two calls. getOrderId asks the server for an order id for the bought
 * product and hands it back with the TransactionDetails via doneGetOrderId. processPaymentInApp
 * then posts the encoded receipt under that order id.
 */
package vn.prilerex.sdk.ui.payment;

import android.util.Base64;

import com.anjlab.android.iab.v3.PurchaseData;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.gson.Gson;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import vn.prilerex.sdk.SgameSDK;
import vn.prilerex.sdk.data.local.PreferenceUtils;
import vn.prilerex.sdk.data.model.BaseResponse;
import vn.prilerex.sdk.data.model.CreatePayResponse;
import vn.prilerex.sdk.data.model.GetAppInfoResponse;
import vn.prilerex.sdk.data.model.GetProductsResponse;
import vn.prilerex.sdk.data.model.Receipt;
import vn.prilerex.sdk.data.model.payment.ProductGroupResponse;
import vn.prilerex.sdk.data.remote.ServiceUtils;
import vn.prilerex.sdk.data.remote.SgameService;
import vn.prilerex.sdk.ui.base.BasePresenter;
import vn.prilerex.sdk.ui.base.ViewAction;

public class PaymentPresenter extends BasePresenter<PaymentView> {

  /**
   * Service client built once per presenter and shared by all of its requests.
   */
  SgameService sgameService = ServiceUtils.createSgameService();
  PreferenceUtils pref = SgameSDK.getInstance().getPref();


  /**
   * Fetches the app info and passes its payment public key to the view. A failed response or a
   * thrown error is reported with onGetProductFailed, the same callback the product loads use, so
   * the view cannot tell which load failed.
   */
  public void getPaymentPublicKey() {
    sgameService.getAppInfo(ServiceUtils.getDefaultParams())
        .doOnSubscribe(new Action0() {
          @Override
          public void call() {
            sendToView(new ViewAction<PaymentView>() {
              @Override
              public void call(PaymentView view) {
                view.showLoading();
              }
            });
          }
        }).doAfterTerminate(new Action0() {
      @Override
      public void call() {
        sendToView(new ViewAction<PaymentView>() {
          @Override
          public void call(PaymentView view) {
            view.hideLoading();
          }
        });
      }
    }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<GetAppInfoResponse>() {
          @Override
          public void call(final GetAppInfoResponse response) {
            sendToView(new ViewAction<PaymentView>() {
              @Override
              public void call(PaymentView view) {
                // isSuccess judges the response body, so a request that reached the server and
                // parsed can still end in the failure branch.
                if (ServiceUtils.isSuccess(response)) {
                  view.doneGetPaymentPublicKey(response.getAppInfo().getPaymentPublicKey());
                } else {
                  view.onGetProductFailed();
                }
              }
            });
          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            throwable.printStackTrace();
            sendToView(new ViewAction<PaymentView>() {
              @Override
              public void call(PaymentView view) {
                view.onGetProductFailed();
              }
            });
          }
        });
  }

  /**
   * Loads the product list, with the same loading and failure handling as getPaymentPublicKey.
   */
  public void getProducts() {
    sgameService.getProducts(ServiceUtils.getDefaultParams())
        .doOnSubscribe(new Action0() {
          @Override
          public void call() {
            sendToView(new ViewAction<PaymentView>() {
              @Override
              public void call(PaymentView view) {
                view.showLoading();
              }
            });
          }
        }).doAfterTerminate(new Action0() {
      @Override
      public void call() {
        sendToView(new ViewAction<PaymentView>() {
          @Override
          public void call(PaymentView view) {
            view.hideLoading();
          }
        });
      }
    }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<GetProductsResponse>() {
          @Override
          public void call(final GetProductsResponse response) {
            sendToView(new ViewAction<PaymentView>() {
              @Override
              public void call(PaymentView view) {
                if (ServiceUtils.isSuccess(response)) {
                  view.doneGetProducts(response.getProducts());
                } else {
                  view.onGetProductFailed();
                }
              }
            });
          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            throwable.printStackTrace();
            sendToView(new ViewAction<PaymentView>() {
              @Override
              public void call(PaymentView view) {
                view.onGetProductFailed();
              }
            });
          }
        });
  }

  /**
   * Loads products organised into groups rather than the flat list from getProducts.
   */
  public void getProductGroup() {
    Map<String, String> params = ServiceUtils.getDefaultParams();
    // The group flag set to "1" is the only parameter that sets this call apart from getProducts'
    // default set.
    params.put("group", "1");
    sgameService.getProductGroups(params)
        .doOnSubscribe(new Action0() {
          @Override
          public void call() {
            sendToView(new ViewAction<PaymentView>() {
              @Override
              public void call(PaymentView view) {
                view.showLoading();
              }
            });
          }
        }).doAfterTerminate(new Action0() {
      @Override
      public void call() {
        sendToView(new ViewAction<PaymentView>() {
          @Override
          public void call(PaymentView view) {
            view.hideLoading();
          }
        });
      }
    }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<ProductGroupResponse>() {
          @Override
          public void call(final ProductGroupResponse response) {
            sendToView(new ViewAction<PaymentView>() {
              @Override
              public void call(PaymentView view) {
                if (ServiceUtils.isSuccess(response)) {
                  view.doneGetProductGroups(response.getPackageGroup());
                } else {
                  view.onGetProductFailed();
                }
              }
            });
          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            throwable.printStackTrace();
            sendToView(new ViewAction<PaymentView>() {
              @Override
              public void call(PaymentView view) {
                view.onGetProductFailed();
              }
            });
          }
        });
  }

  /**
   * Requests an order id for the purchased product, keyed by its store product id. On success the
   * original details travel back with the id, so the view holds everything processPaymentInApp
   * needs.
   */
  public void getOrderId(final TransactionDetails details) {
    Map<String, String> params = ServiceUtils.getDefaultParams();
    params.put("package_id", details.purchaseInfo.purchaseData.productId);
    sgameService.getOrderId(params)
        .doOnSubscribe(new Action0() {
          @Override
          public void call() {
            sendToView(new ViewAction<PaymentView>() {
              @Override
              public void call(PaymentView view) {
                view.showLoading();
              }
            });
          }
        }).doAfterTerminate(new Action0() {
      @Override
      public void call() {
        sendToView(new ViewAction<PaymentView>() {
          @Override
          public void call(PaymentView view) {
            view.hideLoading();
          }
        });
      }
    }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<CreatePayResponse>() {
          @Override
          public void call(final CreatePayResponse response) {
            sendToView(new ViewAction<PaymentView>() {
              @Override
              public void call(PaymentView view) {
                if (ServiceUtils.isSuccess(response)) {
                  view.doneGetOrderId(details, response.getOrderId());
                } else {
                  // Unlike the catalogue loads, failures here show a message: the server's own
                  // text here, or the exception message below, which Throwable allows to be null.
                  view.showError(response.getMessage());
                }
              }
            });
          }
        }, new Action1<Throwable>() {
          @Override
          public void call(final Throwable throwable) {
            throwable.printStackTrace();
            sendToView(new ViewAction<PaymentView>() {
              @Override
              public void call(PaymentView view) {
                view.showError(throwable.getMessage());
              }
            });
          }
        });
  }

  /**
   * Sends the store receipt to the server under orderId. It reads
   * transactionDetails.purchaseInfo.purchaseData, so both must be present.
   */
  public void processPaymentInApp(final TransactionDetails transactionDetails, String orderId) {
    PurchaseData purchaseData = transactionDetails.purchaseInfo.purchaseData;
    // The receipt mirrors the store purchase fields. purchaseTime goes out as epoch milliseconds
    // via Date.getTime: a purchase one second after the epoch is sent as 1000.
    Receipt receipt = new Receipt()
        .withOrderId(purchaseData.orderId)
        .withPackageName(purchaseData.packageName)
        .withProductId(purchaseData.productId)
        .withPurchaseTime(purchaseData.purchaseTime.getTime())
        .withPurchaseState(0) // 0 = purchased
        .withDeveloperPayload(purchaseData.developerPayload)
        .withPurchaseToken(purchaseData.purchaseToken);
    // The receipt is turned into JSON with Gson, and its bytes in the platform default charset are
    // Base64 encoded. With Base64.DEFAULT the output keeps padding and is wrapped with line
    // breaks, so a long receipt is sent as several lines.
    String jReceipt = new Gson().toJson(receipt);
    Map<String, String> params = ServiceUtils.getDefaultParams();
    params.put("receipt", Base64.encodeToString(jReceipt.getBytes(), Base64.DEFAULT));
    params.put("order_id", orderId);

    sgameService.processPaymentInApp(params)
            .doOnSubscribe(new Action0() {
              @Override
              public void call() {
                sendToView(new ViewAction<PaymentView>() {
                  @Override
                  public void call(PaymentView view) {
                    view.showLoading();
                  }
                });
              }
            }).doAfterTerminate(new Action0() {
      @Override
      public void call() {
        sendToView(new ViewAction<PaymentView>() {
          @Override
          public void call(PaymentView view) {
            view.hideLoading();
          }
        });
      }
    }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<BaseResponse>() {
              @Override
              public void call(final BaseResponse response) {
                sendToView(new ViewAction<PaymentView>() {
                  @Override
                  public void call(PaymentView view) {
                    // On a rejected receipt the view gets both the server message and
                    // processPaymentFailed with the same details it passed in.
                    if (ServiceUtils.isSuccess(response)) {
                      view.processPaymentSuccess(transactionDetails);
                    } else {
                      view.showError(response.getMessage());
                      view.processPaymentFailed(transactionDetails);
                    }
                  }
                });
              }
            }, new Action1<Throwable>() {
              // A network error only prints the stack trace: the view then receives neither
              // processPaymentSuccess nor processPaymentFailed, only hideLoading.
              @Override
              public void call(Throwable throwable) {
                throwable.printStackTrace();
              }
            });
  }

}
