// A stand-in for the Hyphenate chat SDK (not served by any registry): a message's content.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
