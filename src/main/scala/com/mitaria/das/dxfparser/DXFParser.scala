package com.mitaria.das.dxfparser

import java.io.File
import java.nio.charset.StandardCharsets
import java.nio.file.Files

import com.mitaria.das.dasPo
import info.td.common.WithMessages
import info.td.common.ui.UIMessage

import scala.collection.JavaConverters._
import scala.util.{Failure, Success, Try}

/**
 * Reads the LINE and ARC entities of the ENTITIES section of an ASCII DXF file. The file is a
 * sequence of group code / value line pairs; group code 0 starts a new entity.
 */
object DXFParser {

  sealed trait Entity {
    def pprint(): String
  }

  case class Line(x1: Double, y1: Double, x2: Double, y2: Double) extends Entity {
    def pprint(): String = s"LINE [$x1, $y1] - [$x2, $y2]"
  }

  /** Angles in degrees, the arc runs counter-clockwise from start to end. */
  case class Arc(x: Double, y: Double, r: Double, startAngle: Double, endAngle: Double) extends Entity {
    def pprint(): String = s"ARC centre [$x, $y], radius $r, from $startAngle° to $endAngle°"
  }

  def parse(file: File): WithMessages[Option[Seq[Entity]]] =
    Try(Files.readAllLines(file.toPath, StandardCharsets.ISO_8859_1).asScala) match {
      case Success(lines) => parseLines(lines)
      case Failure(e) => WithMessages(None, Seq(UIMessage.error(dasPo.tf("Cannot read file {0}: {1}", file, e))))
    }

  def parseLines(lines: Seq[String]): WithMessages[Option[Seq[Entity]]] = {
    val pairs = lines.map(_.trim).grouped(2).collect { case Seq(code, value) => code -> value }.toList
    if (pairs.contains("2" -> "ENTITIES")) parseEntities(pairs.dropWhile(_ != ("2" -> "ENTITIES")).drop(1).takeWhile(_ != ("0" -> "ENDSEC")))
    else WithMessages(None, Seq(UIMessage.error(dasPo.t("No ENTITIES section in the DXF file"))))
  }

  private def parseEntities(entitiesSection: List[(String, String)]): WithMessages[Option[Seq[Entity]]] = {
    // Splits the section into entities, each one its type and its group codes
    val entities = entitiesSection.foldLeft(List.empty[(String, Map[String, String])]) {
      case (result, ("0", entityType)) => (entityType, Map.empty[String, String]) :: result
      case ((entityType, codes) :: result, (code, value)) => (entityType, codes + (code -> value)) :: result
      case (result, _) => result
    }.reverse

    val results = entities.map { case (entityType, codes) => entityType -> toEntity(entityType, codes) }
    val warnings = results.collect { case (entityType, Success(None)) =>
      UIMessage.warning(dasPo.tf("Skipping entity {0}: only LINE and ARC are read", entityType))
    }
    val errors = results.collect { case (entityType, Failure(e)) =>
      UIMessage.error(dasPo.tf("Bad number in entity {0}: {1}", entityType, e.getMessage))
    }
    val maybeEntities = if (errors.isEmpty) Some(results.flatMap(_._2.getOrElse(None))) else None
    WithMessages(maybeEntities, warnings ++ errors)
  }

  /** None for an entity of another type; a failure for a bad number. */
  private def toEntity(entityType: String, codes: Map[String, String]): Try[Option[Entity]] = {
    def value(code: String) = codes.get(code).map(_.toDouble).getOrElse(0.0)

    Try(entityType match {
      case "LINE" => Some(Line(value("10"), value("20"), value("11"), value("21")))
      case "ARC" => Some(Arc(value("10"), value("20"), value("40"), value("50"), value("51")))
      case _ => None
    })
  }
}
