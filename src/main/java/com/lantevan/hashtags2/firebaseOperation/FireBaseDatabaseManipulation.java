/*
 * Records one finished purchase in the Firestore paymentHistory collection, under the order id as
 * document id, so a repeated order id replaces its earlier record. The record ties the order to
 * the current user through SingleTon.userPK and stamps it with the current time in milliseconds.
 * The write is started but not awaited.
 */
package com.lantevan.hashtags2.firebaseOperation;

import com.lantevan.hashtags2.extras.SingleTon;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;
import java.util.Map;

public class FireBaseDatabaseManipulation {

    public static void updatePaymentHistoryTable(String orderId, String productId, int coins) {
        Map<String, Object> payment = new HashMap<>();
        payment.put("orderId", orderId);
        payment.put("productId", productId);
        payment.put("coins", coins);
        payment.put("userPK", SingleTon.userPK);
        payment.put("time", System.currentTimeMillis());
        FirebaseFirestore.getInstance().collection("paymentHistory").document(orderId).set(payment);
    }
}
