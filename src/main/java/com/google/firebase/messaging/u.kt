package com.google.firebase.messaging

import loader.MemberSignature

/** The visitor of one method's annotations: the loader role that made it and the method's signature. */
class u(val holder: Any, val signature: MemberSignature)
