// Stand-in for the info.td common library's console window and the capture of the standard streams
// that it shows.
package info.td.common.ui.swing

import java.io.{OutputStream, PrintStream}
import javax.swing.{JFrame, JScrollPane, JTextArea, WindowConstants}

/** Keeps a copy of all that is printed to System.out and System.err from the capture on. */
class StandardStreamsConsole private() {
  private val buffer = new StringBuffer

  private def tee(original: PrintStream) = new PrintStream(new OutputStream {
    override def write(b: Int): Unit = {
      original.write(b)
      buffer.append(b.toChar)
    }

    override def write(bytes: Array[Byte], offset: Int, length: Int): Unit = {
      original.write(bytes, offset, length)
      buffer.append(new String(bytes, offset, length))
    }
  }, true)

  System.setOut(tee(System.out))
  System.setErr(tee(System.err))

  def text: String = buffer.toString
}

object StandardStreamsConsole {
  def capture(): StandardStreamsConsole = new StandardStreamsConsole
}

class ConsoleFrame(console: StandardStreamsConsole) {
  private val textArea = new JTextArea(25, 80)
  textArea.setEditable(false)
  private lazy val frame = {
    val frame = new JFrame("Console")
    frame.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE)
    frame.getContentPane.add(new JScrollPane(textArea))
    frame.pack()
    frame
  }

  /** Shows what has been printed so far. */
  def openOrRaise(): Unit = {
    textArea.setText(console.text)
    frame.setState(java.awt.Frame.NORMAL)
    frame.setVisible(true)
    frame.toFront()
  }
}
