/*
 * Shows which way a train moves by swapping icons on a Swing label as distance readings arrive.
 * Each pair of consecutive readings yields a movement state, the last known direction is carried
 * through stops, and the pair of state and direction picks a GIF. If no icon arrives for a second,
 * the stopped icon is shown and the stream is resubscribed. Icons are set on the event dispatch
 * thread.
 */
package com.mitaria.das.gui.swing

import javax.swing.{Icon, JComponent, ImageIcon, JLabel}
import info.td.common.ui.swing.SwingHelpers._
import rx.lang.scala.Observable
import info.td.common.rx.NonFailingSubscribeErrorHandler
import scala.concurrent.duration._
import java.util.concurrent.TimeoutException

class MovementIndicator {
  private val trainStoppedIcon = imageIcon("/icons/train-stopped-forward.gif")
  private val label = new JLabel(trainStoppedIcon)

  def component: JComponent = label

  def subscribe(liveDistanceSource: Observable[Double]) {
     // The stopped icon leads the stream, so it is emitted before any pair of readings exists.
     val imageIconSource = Observable.just(trainStoppedIcon) ++ liveDistanceSource
        .slidingBuffer(2, 1)
        .map(buffer => buffer match {
            // Readings 10.0 then 12.5 give Forward; 12.5 then 12.5 give Stopped.
            case Seq(last, current) => {
              if (current > last)
                MovementState.Forward
              else if (current < last)
                MovementState.Backward
              else
                MovementState.Stopped
            }
            // Any buffer that does not hold exactly two readings counts as stopped.
            case _ => MovementState.Stopped
          })
        .scan[(MovementState, Direction)]((MovementState.Stopped, Direction.Forward))(
          (acc: (MovementState, Direction), state: MovementState) => {
            state match {
              case MovementState.Forward => (MovementState.Forward, Direction.Forward)
              case MovementState.Backward => (MovementState.Backward, Direction.Backward)
              // A stop keeps the earlier direction, so Backward then Stopped shows the
              // stopped-backward icon.
              case MovementState.Stopped => (MovementState.Stopped, acc._2)
            }
          })
        .collect{
          case (MovementState.Forward, _) => imageIcon("/icons/train-moving-forward.gif")
          case (MovementState.Backward, _) => imageIcon("/icons/train-moving-backward.gif")
          case (MovementState.Stopped, Direction.Forward) => imageIcon("/icons/train-stopped-forward.gif")
          case (MovementState.Stopped, Direction.Backward) => imageIcon("/icons/train-stopped-backward.gif")
        }

      // Shows the stopped icon whenever no new icon arrives within a second, then keeps listening
      def timeoutDetectingImageIconSource: Observable[ImageIcon] = {
        imageIconSource
          .timeout(1 second)
          .onErrorResumeNext {
            // Only timeouts are handled; resubscribing restarts the distance source and its
            // two-reading window.
            case e:TimeoutException => Observable.just(trainStoppedIcon) ++ timeoutDetectingImageIconSource
          }
      }

      timeoutDetectingImageIconSource
       .subscribe((icon: Icon) => invokeOnEDT(label.setIcon(icon)), NonFailingSubscribeErrorHandler)
  }

  sealed trait Direction
  private object Direction {
    case object Forward extends Direction
    case object Backward extends Direction
  }

  sealed trait MovementState
  private object MovementState {
    case object Stopped extends MovementState
    case object Forward extends MovementState
    case object Backward extends MovementState
  }

}
