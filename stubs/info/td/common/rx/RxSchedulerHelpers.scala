// Stand-in for the info.td common library's scheduler helpers.
package info.td.common.rx

import rx.lang.scala.Scheduler

object RxSchedulerHelpers {

  trait SchedulerProvider {
    /** Where Swing work is observed: the event dispatch thread. */
    def swingScheduler: Scheduler

    /** Where time-based sources run. */
    def computationScheduler: Scheduler
  }

}
