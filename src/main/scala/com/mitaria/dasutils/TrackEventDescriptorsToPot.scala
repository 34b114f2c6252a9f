/*
 * Builds gettext POT template text from track event descriptor XML files picked in a Swing file
 * chooser. The component subscribes to the chooser's file stream. For each chosen file it reads
 * and parses the descriptors, converts them with trackEventDescriptorsToPot, and opens the text
 * with its messages in a window whose suggested file takes the po extension.
 * trackEventDescriptorsToPot turns each descriptor into PO entries, filters them and hands them to
 * PoWriter.
 */
package com.mitaria.dasutils

import java.io.File
import info.td.common.ui.swing.FileChooserSwingBridge
import info.td.common.ui.swing.FileChooserSwingBridge.RememberLastDirectoryAction
import com.mitaria.das.trackevents.TrackEventDescriptorXmlParser
import com.mitaria.das.trackevents.IntParameterDescriptor
import com.mitaria.das.trackevents.StringParameterDescriptor
import com.mitaria.das.trackevents.FloatParameterDescriptor
import com.mitaria.das.trackevents.EnumParameterDescriptor
import com.mitaria.das.trackevents.TrackEventDescriptor
import PoWriter.PoEntry

object TrackEventDescriptorsToPot extends DASUtility {

  override val component = {
    val chooser = new FileChooserSwingBridge(title = "Convert track event descriptors file into a POT template",
      fileDescription = "Track event descriptor file", 0, new RememberLastDirectoryAction())

    // Every chosen descriptor file is converted and shown in its own window
    chooser.fileSource.subscribe { files: Seq[File] =>
      files.foreach { file =>
        // The chain produces both the POT text, read as value, and the messages gathered along it,
        // which the window shows beside the text.
        val potWithMessages = 
          TrackEventDescriptorXmlParser.stringFromFile(file).
          map(_.toSeq).
          flatMapSeq(TrackEventDescriptorXmlParser.parseFromString(_)).
          map(trackEventDescriptorsToPot(_, file.getName))
        
        DASUtils.openWindowWithTextAndMessages(s"POT of $file", potWithMessages.value,
          potWithMessages.messages, originalFile = file, newExtension = "po")
      }
      
    }

    chooser.component
  }

  override val help: String = "Utilita slouží k vygenerování .pot šablony ze souboru *.track.event.descriptors.xml (deskriptory traťových událostí) pro GUI. Po výběru souboru s deskriptory se šablona otevře, stačí udělat Ctrl-C a Ctrl-V do překladového " +
                 "souboru.pot, a překládat (např. virtaal-em)."

  def trackEventDescriptorsToPot(descriptors: Seq[TrackEventDescriptor], fileName: String): String = {
    val poEntries = descriptors.flatMap { descriptor =>

      // The header entry for the event symbol gets no context, unlike the parameter entries below.
      val header = PoEntry(descriptor.symbol, comments = Seq(s"#. Event symbol '${descriptor.symbol}'"))
      
      // Every parameter entry, enum choices included, gets the event symbol as context; for
      // example, event X with enum parameter mode and choices a and b yields entries X, mode, a
      // and b, the last three in context X.
      val parameters =
        descriptor.parameterDescriptors.flatMap {
          case p: StringParameterDescriptor => 
            val id = p.id
            Seq(PoEntry(id, comments = Seq(s"#. Parameter '$id' inside an event '${descriptor.symbol}'")))
            
          case p: IntParameterDescriptor =>
            val id = p.id
            Seq(PoEntry(id, comments = Seq(s"#. Parameter '$id' inside an event '${descriptor.symbol}'")))
            
          case p: FloatParameterDescriptor =>
            val id = p.id
            Seq(PoEntry(id, comments = Seq(s"#. Parameter '$id' inside an event '${descriptor.symbol}'")))
            
          case EnumParameterDescriptor(id, choices, _) =>
            PoEntry(id, comments = Seq(s"#. Parameter '$id' inside an event '${descriptor.symbol}'")) +:
            choices.map { choice =>
              PoEntry(choice, id, Seq(s"#. Value of choice '$choice' of parameter " +
               s"'$id' inside an event '${descriptor.symbol}'"))
            }
        }.map(_.addContext(descriptor.symbol))
      
      header +: parameters
    }
    
    // Entries with an empty msgId are dropped, and distinct keeps only the first of any equal
    // entries, so repeats are written once.
    val validPoEntries = poEntries.filter(_.msgId.nonEmpty).distinct
    
    PoWriter.generatePO(validPoEntries, fileName)
  }
}
