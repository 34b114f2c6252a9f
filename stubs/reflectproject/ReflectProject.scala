// Stand-in for the build-generated reflectproject constants: read from a resource that Maven
// filters at build time.
package reflectproject

import java.text.SimpleDateFormat
import java.util.{Date, Properties}

private[reflectproject] object BuildProperties {
  lazy val properties: Properties = {
    val properties = new Properties()
    val stream = getClass.getResourceAsStream("/reflectproject/build.properties")
    try properties.load(stream) finally stream.close()
    properties
  }
}

object ReflectProject {
  def version: String = BuildProperties.properties.getProperty("version")

  def buildDate: Date =
    new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssX").parse(BuildProperties.properties.getProperty("buildDate"))
}

object HgInfo {
  def version: String = BuildProperties.properties.getProperty("revision")
}
