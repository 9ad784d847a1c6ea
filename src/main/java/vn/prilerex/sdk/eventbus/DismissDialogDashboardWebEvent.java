package vn.prilerex.sdk.eventbus;

/**
 * Event that dismisses the dashboard web dialog
 */
public class DismissDialogDashboardWebEvent {
}
