/*
 * SMS send outcomes; MenuScreen shows each as a message page.
 */
package unnamed;

public interface ResultCallback {

	public void onSmsSent();

	public void onSmsFailed();
}
