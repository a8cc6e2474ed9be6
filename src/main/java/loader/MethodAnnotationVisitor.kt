package loader

/** The visitor of one method's annotations: the loader role that made it and the method's signature. */
class MethodAnnotationVisitor(val holder: Any, val signature: MemberSignature)
