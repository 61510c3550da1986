/*
 * The stages of a task, from its start to an outcome.
 */
package app.devices

public enum class TaskState {
  START, PROGRESS, COMPLETE, CANCEL, ERROR
}
