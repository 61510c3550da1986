/*
 * Carries one Boolean lead flag as its only payload.
 */
package app.event

class LeadStateEvent(val lead: Boolean)
