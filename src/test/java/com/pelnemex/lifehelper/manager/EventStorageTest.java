/*
 * Checks EventManager against the LitePal store. The first read of events seeds three events and
 * eight categories, and a second read does not seed again. Then a new category gets the next id,
 * an event saved under it is read back by id and by category, an update keeps it in place, and a
 * delete removes it.
 */
package com.pelnemex.lifehelper.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pelnemex.lifehelper.TimeApplication;
import com.pelnemex.lifehelper.entity.EventDataEntity;
import com.pelnemex.lifehelper.entity.EventTypeEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventStorageTest {

    private final EventManager manager = EventManager.getInstance();
    private final TimeApplication app = TimeApplication.getInstance();

    @Test
    public void firstReadSeedsEventsAndCategoriesOnce() {
        // The repeated call proves seeding happens once: seeding twice would give 6.
        assertEquals(3, manager.getEventDates(app).size());
        assertEquals(3, manager.getEventDates(app).size());
        List<EventTypeEntity> types = manager.getTypeList();
        assertEquals(8, types.size());
        assertEquals(0, types.get(0).type_id);
    }

    @Test
    public void savedEventIsReadBackByCategoryAndUpdatedInPlace() {
        // Triggers seeding before addType, so the new category follows the eight seeded ones and
        // gets id 8.
        manager.getEventDates(app);
        manager.addType("旅行");
        List<EventTypeEntity> types = manager.getTypeList();
        EventTypeEntity added = types.get(types.size() - 1);
        assertEquals(8, added.type_id);
        assertEquals("旅行", added.type_value);

        EventDataEntity event = new EventDataEntity();
        event.title = "出发";
        event.event_type = added.type_id;
        event.repeat_type = EventManager.REPEAT_TYPE_YEAR;
        event.order = 5;
        event.save();
        // The new event is expected first, ahead of the three seeded ones.
        assertEquals(event.id, manager.getEventDates(app).get(0).id);

        EventDataEntity stored = manager.getTypeList(added.type_id).get(0);
        assertEquals("出发", stored.title);
        stored.repeat_type = EventManager.REPEAT_TYPE_NONE;
        stored.title = "出发啦";
        manager.updateEventToDb(stored);
        EventDataEntity reread = manager.getEventEntity(event.id);
        assertEquals("出发啦", reread.title);
        assertEquals(EventManager.REPEAT_TYPE_NONE, reread.repeat_type);
        // 3 seeded events plus 1 gives 4, so the update wrote over the row instead of adding a
        // second one.
        assertEquals(4, manager.getEventDates(app).size());

        reread.delete();
        // A deleted id reads back as null rather than throwing.
        assertNull(manager.getEventEntity(event.id));
    }
}
