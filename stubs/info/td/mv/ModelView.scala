// Stand-in for the info.td model-view library: the marker types of models and view sources.
package info.td.mv

trait Model

trait ViewSources

class NullModel extends Model

class NullViewSources extends ViewSources
