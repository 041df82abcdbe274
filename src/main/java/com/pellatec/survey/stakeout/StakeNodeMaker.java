/*
 * Builds stake nodes along the current geology line and reports a measured point's mileage and
 * offset from that line's start. rebuildNodes sets currentLine from GeologyLineStakeout and fills
 * the node list with the start point, evenly spaced points and the end point. advanceStake and
 * retreatStake step to another line and rebuild. insertNodeAt adds nodes in mileage order and
 * needs currentLine already set. calculate stores the last measured position, which advanceStake
 * uses to pick a node on the new line.
 */
package com.pellatec.survey.stakeout;

import com.pellatec.base.GeoMath;
import com.pellatec.base.MileageType;
import com.pellatec.roadlib.eMakeType;
import com.pellatec.roadlib.tagPolylineItem;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.roadlib.tagStakeResult;
import com.pellatec.surpad.config.SystemConfig;

public class StakeNodeMaker extends StakeoutManager2 {

	private static StakeNodeMaker instance = null;
	/**
	 * Defaults to nodes on whole multiples of the interval, spaced 50 apart.
	 */
	private eMakeType makeType = eMakeType.MAKE_TYPE_INTEGRAL_MARK;
	private double interval = 50.0;
	
	/**
	 * Last measured position, kept so advanceStake can select a node near it on the next line.
	 */
	private double lastNorth = 0.0;
	private double lastEast = 0.0;
	private double lastHeight = 0.0;
	
	/**
	 * Set only by rebuildNodes; null until then or when no line is selected.
	 */
	private tagPolylineItem currentLine = null;
	
	public static StakeNodeMaker getInstance() {
		if (null == instance) {
			instance = new StakeNodeMaker();
		} 
		return instance;
	}
	
	public tagPolylineItem getCurrentLine(){
		return currentLine;
	}

	public tagPolylineItem getCurrentTarget(){
		return getCurrentLine();
	}
	
	@Override
	public tagStakeResult calculate(double north, double east, double height){
		lastNorth = north;
		lastEast = east;
		lastHeight = height;
		
		result = super.calculate(north, east, height);
		
		if(result != null && currentLine != null){
			double azimuth = GeoMath.azimuth(currentLine.getStartNorth(), currentLine.getStartEast(), currentLine.getEndNorth(), currentLine.getEndEast());
			double azimuth2 = GeoMath.azimuth(currentLine.getStartNorth(), currentLine.getStartEast(), north, east);
			// Angle between the line's bearing and the bearing from its start to the point; zero
			// becomes 360, which gives the same sine and cosine.
			double beta = azimuth2 - azimuth;
			if(!(beta > 0)){
				beta += 360;
			}
			double distance = Math.sqrt((currentLine.getStartNorth() - north) * (currentLine.getStartNorth() - north) + (currentLine.getStartEast() - east) * (currentLine.getStartEast() - east));
			// E.g. bearing 0 for the line, 90 to the point and distance 10 give horizontal about 0
			// and vertical 10, so mileage equals the line's start mileage and offset is 10.
			double horizontal = distance * Math.cos(Math.PI * beta / 180);  
			double vertical = distance * Math.sin(Math.PI * beta / 180);
			
			result.setMileage(currentLine.getMileage() + horizontal);
			result.setOffset(vertical);
			
			result.setStartDistance(GeoMath.distance(north, east, currentLine.getStartNorth(), currentLine.getStartEast()));
			result.setEndDistance(GeoMath.distance(north, east, currentLine.getEndNorth(), currentLine.getEndEast()));
		}
		
		return result;
	}
	
	@Override
	public boolean hasCurrentNode() {
		// Reports whether a geology line is selected, not whether any node exists.
		return GeologyLineStakeout.getInstance().getCurrentItem() != null;
	}
	
	public void advanceStake(){
		if(GeologyLineStakeout.getInstance().moveToNext()){
			rebuildNodes();
			// After moving to the next line, selects the index GetLatestStakeNode returns for the
			// last measured position.
			setCurrentIndex(GetLatestStakeNode(lastNorth, lastEast));
		}
	}
	public void retreatStake(){
		// Unlike advanceStake, leaves the node index as reset set it.
		if(GeologyLineStakeout.getInstance().moveToPrevious()){
			rebuildNodes();
		}
	}
	public void setMakeType(eMakeType makeType){
		 this.makeType = makeType;
	}
	public void setInterval(double interval){
		this.interval = interval;
	}
	public eMakeType getMakeType(){
		return this.makeType;
	}
	public double getInterval(){
		return this.interval;
	}
	/**
	 * Calls reset before adding nodes; when no line is selected, it returns right after that call.
	 */
	public void rebuildNodes(){
		reset();
		
		eMakeType makeType = this.makeType;
		double interval = this.interval;
		
		currentLine = GeologyLineStakeout.getInstance().getCurrentItem();
		if(currentLine == null)
			return;

		SystemConfig config = SystemConfig.getInstance();
		MileageType mt = config.getMileageType();
		
		//添加起点
		tagStakeNode Node = new tagStakeNode();
		Node.setMileage(currentLine.getMileage());
		Node.setAzimuth(currentLine.getAzimuth());
		Node.setNorth(currentLine.getStartNorth());
		Node.setEast(currentLine.getStartEast());
		Node.setHeight(currentLine.getStartHeight());
		Node.setName(mt.formatMileage(GeoMath.toDisplayValue(Node.getMileage())));
		AddStakeNodeItem(Node);
		
		
		//起始里程
		double mileage = 0.0;
		// In whole-mark mode the first node is the first interval multiple above the start
		// mileage, e.g. start 120, interval 50 gives 150, so the along-line distance is 30. A
		// start of exactly 100 gives 150, not 100, since the start node already exists.
		if(makeType == eMakeType.MAKE_TYPE_INTEGRAL_MARK) {
			while(interval < mileage){
				mileage -= interval;
			}
			while(mileage <= currentLine.getMileage()){
				mileage += interval;
			}
			mileage = mileage - currentLine.getMileage();
		}else{
			mileage = interval;
		}
		
		double alpha = Math.PI * currentLine.getAzimuth() / 180;
		// Points within 0.0001 of the line's length are skipped, so the end node is not added
		// twice. With start 120, length 100 and interval 50, nodes fall at 150 and 200, then the
		// end at 220.
		while(mileage < currentLine.getLength() - 0.0001){
			Node = new tagStakeNode();
			Node.setMileage(currentLine.getMileage() + mileage);
			Node.setAzimuth(currentLine.getAzimuth());
			
			double N = currentLine.getStartNorth() + mileage * Math.cos(alpha);
			double E = currentLine.getStartEast() + mileage * Math.sin(alpha);
			// Height is interpolated linearly between the line's start and end heights.
			double height = currentLine.getStartHeight() + (currentLine.getEndHeight() - currentLine.getStartHeight()) * mileage / currentLine.getLength();
			Node.setNorth(N);
			Node.setEast(E);
			Node.setHeight(height);
			Node.setName(mt.formatMileage(GeoMath.toDisplayValue(Node.getMileage())));
			AddStakeNodeItem(Node);
			
			mileage += interval;
		}
		
		//添加终点
		Node = new tagStakeNode();
		Node.setMileage(currentLine.getMileage() + currentLine.getLength());
		Node.setAzimuth(currentLine.getAzimuth());
		Node.setNorth(currentLine.getEndNorth());
		Node.setEast(currentLine.getEndEast());
		Node.setHeight(currentLine.getEndHeight());
		Node.setName(mt.formatMileage(GeoMath.toDisplayValue(Node.getMileage())));
		
		AddStakeNodeItem(Node);
	}
	//在指定里程处插入一个放样点
	public void insertNodeAt(double mileage) {
		// Needs rebuildNodes to have set a line first.
		if(currentLine == null)
			return;
		
		SystemConfig config = SystemConfig.getInstance();
		MileageType mt = config.getMileageType();
		
		tagStakeNode node = new tagStakeNode();
		for(int i=0; i<GetStakeNodeCount(); i++){
			GetStakeNodeItem(i, node);
			//检查是否重复
			if(Math.abs(node.getMileage() - mileage ) < 0.0001){
				setCurrentIndex(i);//设置为当前放样点
				return;
			}
			//按里程顺序插入
			if(mileage < node.getMileage()){
				// Position is computed from the line start, e.g. line mileage 100 and requested
				// 130 put the node 30 along the azimuth. A mileage above every existing node
				// inserts nothing.
				double distanceAlong = mileage - currentLine.getMileage();
				double alpha = Math.PI * currentLine.getAzimuth() / 180;
				
				tagStakeNode node2 = new tagStakeNode();
				node2.setMileage(mileage);
				node2.setAzimuth(currentLine.getAzimuth());
				node2.setNorth(currentLine.getStartNorth() + distanceAlong * Math.cos(alpha));
				node2.setEast(currentLine.getStartEast() + distanceAlong * Math.sin(alpha));
				node2.setHeight(currentLine.getStartHeight() + (currentLine.getEndHeight() - currentLine.getStartHeight()) * distanceAlong / currentLine.getLength());

				node2.setName(mt.formatMileage(GeoMath.toDisplayValue(node2.getMileage())));
				// Inserted before the first node with a larger mileage, which keeps the list in
				// mileage order, and then selected.
				AddStakeNodeItem(node2, i);
				setCurrentIndex(i);
				return;
			}
		}
	}
	/**
	 * 添加一个Station
	 */
	public void addNode(String name, double mileage, double north, double east, double height){
		// The node gets no azimuth; it is selected only when addNode returns an index other than
		// -1.
		tagStakeNode node = new tagStakeNode();
		node.setMileage(mileage);
		node.setName(name);
		node.setNorth(north);
		node.setEast(east);
		node.setHeight(height);
		
		int index = addNode(node);
		if(index != -1){
			setCurrentIndex(index);
		}
	}
}
