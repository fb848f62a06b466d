/*
 * Posted by ConfirmDialog after a confirmed action, so the backup screen reloads.
 */
package app.event

class RefreshEvent
