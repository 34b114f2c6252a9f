// Stand-in for the info.td common library's RxHelpers.
package info.td.common.rx

import javax.swing.SwingUtilities

import info.td.common.rx.RxSchedulerHelpers.SchedulerProvider
import rx.lang.scala.schedulers.{ComputationScheduler, ExecutionContextScheduler}
import rx.lang.scala.{Observable, Scheduler}

import scala.concurrent.ExecutionContext
import scala.util.Try

object RxHelpers {
  val productionSchedulerProvider: SchedulerProvider = new SchedulerProvider {
    val swingScheduler: Scheduler = ExecutionContextScheduler(ExecutionContext.fromExecutor(
      (command: Runnable) => SwingUtilities.invokeLater(command)))

    def computationScheduler: Scheduler = ComputationScheduler()
  }

  implicit class TryObservable[T](val source: Observable[T]) extends AnyVal {
    def toTryObservable: Observable[Try[T]] =
      source.map(scala.util.Success(_): Try[T]).onErrorReturn(scala.util.Failure(_))
  }
}
