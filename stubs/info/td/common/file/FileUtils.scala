// Stand-in for the info.td common library's FileUtils.
package info.td.common.file

import java.io.File
import java.nio.file.Files

import scala.util.Try

object FileUtils {
  def writeToFile(file: File, bytes: Array[Byte]): Try[_] = Try(Files.write(file.toPath, bytes))

  def safeCanonicalPath(file: File): String = Try(file.getCanonicalPath).getOrElse(file.getAbsolutePath)
}
