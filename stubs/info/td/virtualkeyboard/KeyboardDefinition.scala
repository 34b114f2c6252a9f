// Stand-in for the info.td virtual keyboard's layout definition: the on-screen keyboard of touch
// devices is not part of this code, so the definition is only handed on.
package info.td.virtualkeyboard

class KeyboardDefinition
