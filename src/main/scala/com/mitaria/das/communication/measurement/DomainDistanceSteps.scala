package com.mitaria.das.communication.measurement

import com.typesafe.scalalogging.{LazyLogging, Logger}

/**
 * The distance between successive samples of each domain, in metres.
 */
case class DomainDistanceSteps(distanceSteps: Map[String, Double]) extends LazyLogging {
  /** A domain with no step is logged, and its samples are taken one metre apart. */
  def findDistanceStep(domain: String, logger: Logger = this.logger): Double =
    distanceSteps.getOrElse(domain, {
      logger.error(s"No distance step for domain '$domain', using 1 m")
      1.0
    })
}
