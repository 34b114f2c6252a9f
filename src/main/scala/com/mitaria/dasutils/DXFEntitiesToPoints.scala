/*
 * Turns DXF lines and circular arcs into one ordered list of sample points spaced at most
 * samplingStep apart. convert first chains the entities end to start through sortEntities,
 * flipping any entity whose stored direction runs the wrong way, and collects a warning for each
 * gap wider than 0.1. It then samples each entity with convertLine or convertArc and reverses the
 * samples of flipped entities. The result is a single polyline. Each joint appears twice, once as
 * the end of one entity and once as the start of the next.
 */
package com.mitaria.dasutils

import com.mitaria.das.dxfparser.DXFParser.{Arc, Entity, Line}
import info.td.common.WithMessages
import info.td.common.ui.UIMessage

import scala.collection.mutable

class DXFEntitiesToPoints(samplingStep: Double) {

  case class Point(x: Double, y: Double) {
    /**
     * Comparing squared distances ranks candidates the same way as true distances, without a
     * square root.
     */
    def squaredDistance(other: Point): Double = (x-other.x)*(x-other.x) + (y-other.y)*(y-other.y)
  }

  private def sqr(x: Double): Double = x*x

  def convert(entities: Seq[Entity]): WithMessages[Seq[Point]] = {
    def convertLine(line: Line): Seq[Point] = {

      val deltaX = line.x2 - line.x1
      val deltaY = line.y2 - line.y1

      def pointOnLine(p: Double): Point = Point(x = p*deltaX+line.x1, y = p*deltaY+line.y1)
      val length = math.sqrt(sqr(deltaX)+sqr(deltaY))
      // At least one segment is used, so a zero-length line still yields two points. For example,
      // a length of 1.0 with step 0.2 gives 5 segments and 6 points at p = 0, 0.2, 0.4, 0.6, 0.8
      // and 1.
      val nSegments = math.max(math.ceil(length / samplingStep), 1.0)
      for (i <- 0 to nSegments.toInt) yield pointOnLine(i/nSegments)
    }

    def convertArc(arc: Arc): Seq[Point] = {
      val startAngle = arc.startAngle.toRadians
      val endAngle = arc.endAngle.toRadians
      // The sweep always runs counterclockwise from start to end. For example, start 350° and end
      // 10° give a sweep of 20° rather than -340°, and equal angles give a full circle.
      val deltaAngle: Double = if (endAngle>startAngle) endAngle - startAngle
              else endAngle - startAngle + 2*math.Pi

      def pointOnArc(p: Double): Point = {
        val angle = p*deltaAngle+startAngle
        Point(x = arc.x+arc.r*math.cos(angle), y = arc.y+arc.r*math.sin(angle))
      }

      // The arc length r·Δθ sets the segment count, just as the straight length does for lines.
      val length = arc.r * deltaAngle
      val nSegments = math.max(math.ceil(length / samplingStep), 1.0)
      for (i <- 0 to nSegments.toInt) yield pointOnArc(i/nSegments)
    }

    def entityStartPoint(entity: Entity): Point = entity match {
      case l: Line => Point(l.x1, l.y1)
      case a: Arc => Point(a.x+a.r*math.cos(a.startAngle.toRadians), a.y+a.r*math.sin(a.startAngle.toRadians))
    }

    def entityEndPoint(entity: Entity): Point = entity match {
      case l: Line => Point(l.x2, l.y2)
      case a: Arc => Point(a.x+a.r*math.cos(a.endAngle.toRadians), a.y+a.r*math.sin(a.endAngle.toRadians))
    }

    // A flipped entity has its start and end swapped, so the chain can walk it backwards.
    case class FlippableEntity(entity: Entity, flip: Boolean) {
      val startPoint: Point = if (!flip) entityStartPoint(entity) else entityEndPoint(entity)
      val endPoint: Point = if (!flip) entityEndPoint(entity) else entityStartPoint(entity)
    }

    // Chains the entities by repeatedly prepending the (possibly flipped) entity whose end is nearest to the current start
    def sortEntities(entities: Seq[Entity]): WithMessages[List[FlippableEntity]] = {
      if (entities.isEmpty) return WithMessages(List())
      val pool = mutable.HashSet[Entity]()
      pool ++= entities.drop(1)
      var result = List(FlippableEntity(entities.head, false))
      var warnings = List[String]()
      while (pool.nonEmpty) {
        val lastEntity = result.head
        val lastStartPoint = lastEntity.startPoint
        val closest = pool.iterator.flatMap{entity:Entity => List(FlippableEntity(entity, true), FlippableEntity(entity, false))}
                .minBy(fe => lastStartPoint.squaredDistance(fe.endPoint))
        val distance: Double = math.sqrt(lastStartPoint.squaredDistance(closest.endPoint))
        if (distance > 0.1)
          warnings = ("Warning: Entity "+lastEntity.entity.pprint()+" is closest to "+closest.entity.pprint()+". Entities are not precisely connected, their distance is "+distance) :: warnings
        result = closest :: result
        pool.remove(closest.entity)
      }
      new WithMessages(result, warnings.map(s => UIMessage.warning(s)))
    }

    sortEntities(entities).map { list =>
      list.flatMap{ case FlippableEntity(entity, flip) =>
        val points = entity match {
          case l: Line => convertLine(l)
          case a: Arc => convertArc(a)
        }
        // Flipped entities are sampled in their stored direction and then reversed, so their
        // points follow the chain order.
        if (!flip)
          points
        else
          points.reverse
      }
    }
  }
}
