/*
 * Queries the payment options for a product and user, the subscriptions available to a user, and a
 * price for a given operator and currency code; each call may throw AudiotekaException.
 */
package pl.k2.droidoaudioteka.bll;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.models.SubscriptionType;
import pl.k2.droidoaudioteka.models.User;
import pl.k2.droidoaudioteka.models.inappbilling.PaymentsInfo;

public interface IPurchasesFacade {

	PaymentsInfo getAvailablePayments(String productId, User user) throws AudiotekaException;

	ArrayList<SubscriptionType> getSubscriptionsForUser(User user) throws AudiotekaException;

    String getDimocoPrice(String operator, String currencyCode) throws AudiotekaException;
}
