package app.event

/*
 * Events that are posted or subscribed to across the app and carry no more than these values.
 * None is a data class, so equality is identity.
 */

/** Subscribers refresh their mode-dependent UI; no payload is read. */
class AppModeChangedEvent

/** The blood-pressure measurement was stopped. */
class BloodPressureStopEvent

/** A device became active in a mode that shows one connection at a time. */
class ConnectionChangedEvent

/** Device data was synchronised; subscribers show the current time. */
class DataSyncEvent

/** Received and ignored, so that a registered subscriber always has a @Subscribe method. */
class DummyEvent

/** The active account was signed out. */
class LogoutEvent

/** The scale was reset; its readings are cleared from the screen. */
class ScaleResetEvent

/** The scale reset finished and it is being connected again. */
class ResetCompleteEvent

/** Flash data sync started / stopped on the device (service codes 5047 / 5048). */
class SyncStartEvent
class SyncStopEvent

/** Asks the visible home screen to request the notification permission. */
class NotificationRequest

/** Asks the main screen to show the timezone notice. */
class ShowTimezoneEvent

/** Asks the main screen to restart the app through its launch intent. */
class RestartAppEvent

/** The calibrated temperature changed; the home screen reloads it. */
class UpdateCalibrationTemperatureEvent

/** A survey page changed the survey state; the home screen moves its expiry. */
class SurveyStateChangedEvent

/** A survey was submitted in the web page. */
class SurveyFinishedEvent(val surveyId: String, val distributionId: String)

/** Location services were switched on (true) or off (false). */
class LocationStateEvent(val enabled: Boolean)
