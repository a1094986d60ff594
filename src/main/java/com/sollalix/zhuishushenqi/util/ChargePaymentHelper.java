/*
 * Fetches the account's payment types in a background dialog task and keeps only two type strings.
 * It builds pay sheet items from them, folds the id -1 item's charge type into the id 2 item,
 * renumbers the items and opens ChargeActivity with the list. Callers construct the helper with an
 * Activity and call loadChargeTypes. That activity is kept in mac and used by the inner task for
 * toasts and navigation.
 */
package com.sollalix.zhuishushenqi.util;

import android.app.Activity;
import android.content.Intent;

import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.b.DialogTask;
import com.sollalix.zhuishushenqi.model.ChargeType;
import com.sollalix.zhuishushenqi.model.ChargeTypes;
import com.sollalix.zhuishushenqi.model.PaySheetItem;
import com.sollalix.zhuishushenqi.ui.ChargeActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ChargePaymentHelper
{

    /**
     * The activity is the dialog owner for the task and the context for toasts and the
     * ChargeActivity intent.
     */
    public ChargePaymentHelper(Activity activity)
    {
        mac = activity;
    }

    public final void loadChargeTypes()
    {
        (new FetchChargeTypesTask(mac)).start(new Void[0]);
    }

    final class FetchChargeTypesTask extends DialogTask {

        /**
         * Any exception here, including one from reading the account token, is printed and yields
         * null, which doStuffWithResult handles as a failed fetch.
         */
        private ChargeTypes requestChargeTypes()
        {
            try
            {
                ApiClient.getInstance();
                return ApiClient.getApi().getChargeTypes(UserManager.getAccount().getToken());
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
            return null;
        }
    
        @Override
        public final void doStuffWithResult(Object obj)
        {
            ChargeTypes result = (ChargeTypes) obj;
            // A null result, a not-ok status or missing types all lead to the same failure toast.
            if (result== null || !result.isOk() || result.getTypes() == null)
            {
                ToastUtil.showToast(mac, "\u83B7\u53D6\u652F\u4ED8\u4FE1\u606F\u5931\u8D25\uFF0C\u8BF7\u91CD\u8BD5", 0);
                return;
            }
			String type;
			PaySheetItem paySheetItem = null;
			ChargeType chargeType = null;
            try {
                ChargeType[] ccts = result.getTypes();
                // With fewer than two types the method returns silently, with no toast and no
                // navigation.
                if (ccts == null || ccts.length < 2) {
                    return;
                }
                List types =  new ArrayList<ChargeType>();
                    for  (int i=0;i<ccts.length;i++){
                        type = ccts[i].getType();
                        // Only these two type strings are kept, in their original order, before
                        // the array is handed to PaySheetItem.getItems.
                        if("mgalipay".equals(type)|| "mgweixinpay".equals(type)){
                            types.add(ccts[i]);
                        }
                    }
                    ChargeType[] cttypes = (ChargeType[]) types.toArray(new ChargeType[types.size()]);
                    List items = PaySheetItem.getItems(mac, cttypes);
                // The last item with id -1 is dropped; its charge type is passed on to the item with id 2
                Iterator i = items.iterator();
                // The loop does not break, so if several items have id -1, the last one supplies
                // the charge type.
                while (i.hasNext())
                {
                    PaySheetItem candidate = (PaySheetItem)i.next();
                    if (candidate.getId() == -1)
                    {
                        chargeType = candidate.getChargeType();
                        paySheetItem = candidate;
                    }
                }
                if (paySheetItem != null)
                {
                    items.remove(paySheetItem);
                }
                if (!items.isEmpty())
                {
                    for (int j = 0; j < items.size(); j++)
                    {
                        PaySheetItem payitem = (PaySheetItem)items.get(j);
                        // The id 2 test runs before that item is renumbered, so it matches the id
                        // assigned by getItems.
                        if (payitem.getId() == 2 && chargeType != null)
                        {
                            payitem.setExtras(chargeType);
                        }
                        // Ids are reset to list positions, so items left with ids 0 and 2 become 0
                        // and 1.
                        payitem.setId(j);
                    }

                    Intent intent = new Intent(mac, ChargeActivity.class);
                    intent.putExtra("items", (Serializable)items);
                    mac.startActivity(intent);
                    return;
                } else
                {
                    // An empty list after the id -1 item is dropped shows a toast instead of
                    // opening the activity.
                    ToastUtil.showToast(mac, "\u6CA1\u6709\u652F\u4ED8\u65B9\u5F0F\uFF0C\u8BF7\u8054\u7CFB\u5BA2\u670D", 0);
                    return;
                }
            }
            catch (Exception exception)
            {
                // Errors while building the items are only printed, and nothing is shown to the
                // user.
                exception.printStackTrace();
            }
        }

        @Override
        public final Object doTaskInBackground(Object aobj[])
        {
            // Returns the fetch result unchanged, including null on failure.
            return requestChargeTypes();
        }

        public FetchChargeTypesTask(Activity activity)
        {
            super(activity);
        }
    }
    private Activity mac;
}
