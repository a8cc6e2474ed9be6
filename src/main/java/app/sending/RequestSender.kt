package app.sending

/** Sends the data transport's requests (see app.push.CallbackAdapter.sendRequest). */
interface RequestSender
