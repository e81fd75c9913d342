/*
 * Two empty event classes with explicit no-argument constructors; each type alone is the signal,
 * with no payload.
 */
package pl.k2.droidoaudioteka.bll.observer.models;

public class UserEvents {
    public static class UserLoginEvent {
        public UserLoginEvent () {
        }
    }
    public static class UserLogoutEvent {
        public UserLogoutEvent () {
        }
    }
}
