// Stand-in for the info.td common library's JFrameHelpers: a close button and Escape for a frame.
package info.td.common.ui.swing

import java.awt.event.{ActionEvent, KeyEvent, WindowEvent}
import javax.swing._

trait JFrameHelpers {
  this: JFrame =>

  private def close(): Unit = dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING))

  lazy val buttonClose: JButton = {
    val button = new JButton("Close")
    button.addActionListener((_: ActionEvent) => close())
    button
  }

  def closeOnEscape(): Unit = {
    val key = "closeOnEscape"
    getRootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
      .put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), key)
    getRootPane.getActionMap.put(key, new AbstractAction() {
      override def actionPerformed(e: ActionEvent): Unit = close()
    })
  }
}
