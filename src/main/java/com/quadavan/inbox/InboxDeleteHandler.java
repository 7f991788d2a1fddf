package com.quadavan.inbox;

import com.quadavan.database.operations.InboxDatabaseOperations;
import com.quadavan.inbox.pojos.InboxMessage;

/**
 * Deletes a message: the stored files of its activities (ActivityFileDeleter), then the message
 * with its activities and tags, then the list is loaded again.
 */
class InboxDeleteHandler {

    final InboxController controller;

    InboxDeleteHandler(InboxController controller) {
        this.controller = controller;
    }

    void delete(InboxMessage message) {
        InboxDatabaseOperations operations = new InboxDatabaseOperations(controller.context);
        operations.getActivitiesByMessage(message.getMessageId(), 0,
                new ActivityFileDeleter(this, message.getMessageId()));
        operations.deleteInboxMessage(message.getMessageId());
        controller.loadFromDb();
    }
}
