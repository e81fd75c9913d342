/*
 * Holds three separate mutable flags for one in-app product: bought, confirmed in Audioteka, and
 * consumed. The constructor sets all three, and each setter changes one flag without checking the
 * others, so any mix, such as consumed but not bought, can be stored.
 */
package pl.k2.droidoaudioteka.models.inappbilling;

public class InAppBillingProductState
{
	private boolean _bought;
	private boolean _confirmedInAudioteka;
	private boolean _consumed;
	
	public InAppBillingProductState(boolean bought, boolean confirmedInAudioteka, boolean consumed)
	{
		_bought = bought;
		_confirmedInAudioteka = confirmedInAudioteka;
		_consumed = consumed;
	}
	
	public boolean isBought()
	{
		return _bought;
	}
	
	public void setBought(boolean bought)
	{
		_bought = bought;
	}
	
	public boolean isConfirmedInAudioteka()
	{
		return _confirmedInAudioteka;
	}
	
	public void setConfirmedInAudioteka(boolean confirmedInAudioteka)
	{
		_confirmedInAudioteka = confirmedInAudioteka;
	}
	
	public boolean isConsumed()
	{
		return _consumed;
	}
	
	public void setConsumed(boolean consumed)
	{
		_consumed = consumed;
	}
}
