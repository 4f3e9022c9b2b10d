/*
 * Checks that Task.serialize writes a fixed sequence to an ISerializer: the "task" class, then
 * name, id, type and an optional actor attribute, then the property's own serialization, then a
 * flush. All mocks come from one strict EasyMock control, so every expected call is checked in
 * order across the serializer and the property. MockTaskProperty passes its calls on to mocks from
 * that same control, which puts the property's work into the same ordered sequence. Each test
 * records its expectations, switches to replay, builds and serializes a Task, then verifies and
 * resets.
 */
package tests.torlenor.taranis.scenario.task;

import junit.framework.TestCase;

import net.torlenor.taranis.scenario.task.Task;
import net.torlenor.taranis.scenario.task.property.AbstractTaskProperty;
import net.torlenor.tools.ISerializable;
import net.torlenor.tools.ISerializer;
import net.torlenor.tools.db.IDbConnector;
import net.torlenor.tools.db.IDbInitializable;
import net.torlenor.tools.db.IDbSerializable;
import net.torlenor.tools.xml.XmlReader;

import org.easymock.EasyMock;
import org.easymock.IMocksControl;

public class TestTask extends TestCase {

	/**
	 * Shared by the serializer mock and the property's inner mocks, so a single ordered list of
	 * expected calls covers both.
	 */
	private IMocksControl mockControl_;
	/**
	 * Each write expectation returns this same mock, so Task can chain its writes on the returned
	 * serializer.
	 */
	private ISerializer mockSerializer_;

	/**
	 * A concrete property whose serialize, commit and database initialize calls are passed on to
	 * mocks. The XML initialize does nothing, so it records no expectation.
	 */
	static class MockTaskProperty extends AbstractTaskProperty {

		private ISerializable mockSerializable_;
		private IDbSerializable mockDbSerializable_;
		private IDbInitializable mockDbInitializable_;
		
		private String type_;
		
		/**
		 * The inner mocks must come from the test's control; mocks from a separate control would
		 * not have their call order checked against the serializer's.
		 */
		public MockTaskProperty(IMocksControl mockControl) {
			mockSerializable_ = (ISerializable) mockControl.createMock(ISerializable.class);
			mockDbSerializable_ = (IDbSerializable) mockControl.createMock(IDbSerializable.class);
			mockDbInitializable_ = (IDbInitializable) mockControl.createMock(IDbInitializable.class);
		}
		
		/**
		 * Must be set before serializing, since getType otherwise returns null and Task writes
		 * that value as the "type" attribute.
		 */
		public void setType(String type) {
			type_ = type;
		}
		
		@Override
		public String getType() {
			return type_;
		}

		@Override
		public void initialize(XmlReader reader, long task_id) {
		}

		@Override
		public void initialize(IDbConnector db, long parent_id) {
			mockDbInitializable_.initialize(db, parent_id);
		}		
		
		@Override
		public void serialize(ISerializer serializer) {
			mockSerializable_.serialize(serializer);
		}

		@Override
		public void commit(IDbConnector db, long parent_id) {
			mockDbSerializable_.commit(db, parent_id);
		}
	}
	
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		// A strict control fails at once on any call that was not expected or that comes out of
		// order, across all of its mocks.
		mockControl_ = EasyMock.createStrictControl();
		mockControl_.checkOrder(true);
		mockSerializer_ = (ISerializer) mockControl_.createMock("serializer", ISerializer.class);
	}

	public void testEmptyTaskSerialize() {
				
		MockTaskProperty mockProperty = new MockTaskProperty(mockControl_);
		mockProperty.setType("call");
        
        // No actor is set, so no "actor" write is expected; an extra call would fail the strict
        // mock. The id 0L is written as the string "0".
        EasyMock.expect(mockSerializer_.writeClass("task")).andReturn(mockSerializer_);
        EasyMock.expect(mockSerializer_.writeAttribute("name", "task")).andReturn(mockSerializer_);
        EasyMock.expect(mockSerializer_.writeAttribute("id", "0")).andReturn(mockSerializer_);
        EasyMock.expect(mockSerializer_.writeAttribute("type", "call")).andReturn(mockSerializer_);

        // Called in record state, this expects Task to hand off to the property after its own
        // attributes.
        mockProperty.serialize(mockSerializer_);  
        
        // A void call is expected simply by calling it; flush must come last.
        mockSerializer_.flush();
        
        // From here on, calls are checked against the recorded sequence.
        mockControl_.replay();

		Task task = new Task(0L, "task", mockProperty);		
		task.serialize(mockSerializer_);
		
		// verify fails if any expected call never happened; reset puts the mocks back into record
		// state.
		mockControl_.verify();
		mockControl_.reset();
	}
	
	public void testNoteTaskSerialize() {
				
		MockTaskProperty mockProperty = new MockTaskProperty(mockControl_);
		mockProperty.setType("note");
        
        EasyMock.expect(mockSerializer_.writeClass("task")).andReturn(mockSerializer_);
        EasyMock.expect(mockSerializer_.writeAttribute("name", "task")).andReturn(mockSerializer_);
        EasyMock.expect(mockSerializer_.writeAttribute("id", "0")).andReturn(mockSerializer_);
        EasyMock.expect(mockSerializer_.writeAttribute("type", "note")).andReturn(mockSerializer_);
        EasyMock.expect(mockSerializer_.writeAttribute("actor", "0")).andReturn(mockSerializer_);

        mockProperty.serialize(mockSerializer_);  
        
        mockSerializer_.flush();
        
        mockControl_.replay();

		Task task = new Task(0L, "task", mockProperty);		
        task.setAnimator(0L);
		task.serialize(mockSerializer_);
		
		mockControl_.verify();
		mockControl_.reset();
	}

	public void testActorTaskSerialize() {
				
		MockTaskProperty mockProperty = new MockTaskProperty(mockControl_);
		mockProperty.setType("call");
        
        EasyMock.expect(mockSerializer_.writeClass("task")).andReturn(mockSerializer_);
        EasyMock.expect(mockSerializer_.writeAttribute("name", "task")).andReturn(mockSerializer_);
        EasyMock.expect(mockSerializer_.writeAttribute("id", "0")).andReturn(mockSerializer_);
        EasyMock.expect(mockSerializer_.writeAttribute("type", "call")).andReturn(mockSerializer_);
        // Set through setActor(45L) below and written as the string "45", after the type
        // attribute.
        EasyMock.expect(mockSerializer_.writeAttribute("actor", "45")).andReturn(mockSerializer_);

        mockProperty.serialize(mockSerializer_);  
        
        mockSerializer_.flush();
        
        mockControl_.replay();

		Task task = new Task(0L, "task", mockProperty);		
        task.setActor(45L);
		task.serialize(mockSerializer_);
		
		mockControl_.verify();
		mockControl_.reset();
	}
	
}
