package obmeto;

public class IEStruct {
	/**
	 * Mutable box for one double.
	 */
	public static class DoubleRef{
		public double value;
	}
	private static long lastHandle;
	/** Each struct gets its own handle number; the values live in the struct's own fields. */
	private static synchronized long nextHandle() {
		return ++lastHandle;
	}
	/**
	 * Parameter struct kept in plain fields, numbered by handle. When owner is set, the object was
	 * made by owner's copy() until that call clears it.
	 */
	public static class ZHDPT
	{
		private long handle;
		/**
		 * Holding owner keeps that object reachable while this one is built from it.
		 */
		private Object owner;
		double X;
		double Y;
		double Z;
	
		/**
		 * Setters write straight into the fields.
		 */
		public void setX(double value) {
			X = value;
		}
	
		public void setY(double value) {
			Y = value;
		}

		public void setZ(double value) {
			Z = value;
		}
		/**
		 * Numbers a new struct with zeroed fields.
		 */
		public ZHDPT( )
		{
			this.handle = nextHandle();
		
		}
		/**
		 * Numbers a struct for another object (copy() uses it). A zero handle or a null owner is
		 * rejected with IllegalArgumentException.
		 */
		public ZHDPT(Object owner, long handle)
		{
			if( 0 == handle
				|| null == owner ) throw new IllegalArgumentException(  );
			this.handle = handle;
			this.owner = owner;
		}
		public ZHDPT copy()
		{
			// Passing this as owner only gets past the non-null check in the constructor. The next
			// line clears it, and the fields are copied over.
			ZHDPT obj = new ZHDPT( this, nextHandle() );
			obj.owner = null;
			obj.X = X;
			obj.Y = Y;
			obj.Z = Z;
			return obj;
		}
		protected void finalize()
		{
			handle = 0;
			owner = null;
		}
		
		/**
		 * Returns a copy made by copy(), not Object.clone.
		 */
		public Object clone() {
			return copy( );
		}
		
		/**
		 * The struct's number.
		 */
		public long getHandle( )
		{
			return handle;
		}
	


	} 
	/**
	 * Same handle and ownership rules as ZHDPT; the setters write the four fields.
	 */
	public static class ZHDFourPar
	{
		private long handle;
		private Object owner;
		double Dx;
		double Dy;
		double T;
		double K;
	
		public void setDx(double value) {
			Dx = value;
		}
	
		public void setDy(double value) {
			Dy = value;
		}

		public void setT(double value) {
			T = value;
		}
		public void setK(double value) {
			K = value;
		}
		public ZHDFourPar( )
		{
			this.handle = nextHandle();
		
		}
		public ZHDFourPar(Object owner, long handle)
		{
			if( 0 == handle
				|| null == owner ) throw new IllegalArgumentException(  );
			this.handle = handle;
			this.owner = owner;
		}
		public ZHDFourPar copy()
		{
			// Same ownership hand-off as ZHDPT.copy: the temporary owner is cleared and the fields
			// are copied.
			ZHDFourPar obj = new ZHDFourPar( this, nextHandle() );
			obj.owner = null;
			obj.Dx = Dx;
			obj.Dy = Dy;
			obj.T = T;
			obj.K = K;
			return obj;
		}
		protected void finalize()
		{
			handle = 0;
			owner = null;
		}
		
		public Object clone() {
			return copy( );
		}

		
		public long getHandle( )
		{
			return handle;
		}


	} 
	/**
	 * Same handle and ownership rules as ZHDPT; the setters write the six fields.
	 */
	public static class ZHDTGOFourPar
	{
		private long handle;
		private Object owner;
		double DX;
		double DY;
		double T;
		double K;
		double X0;
		double Y0;
	
		public void setDX(double value) {
			DX = value;
		}
	
		public void setDY(double value) {
			DY = value;
		}

		public void setT(double value) {
			T = value;
		}
		public void setK(double value) {
			K = value;
		}
		public void setX0(double value) {
			X0 = value;
		}
		public void setY0(double value) {
			Y0 = value;
		}
		public ZHDTGOFourPar( )
		{
			this.handle = nextHandle();
		
		}
		public ZHDTGOFourPar(Object owner, long handle)
		{
			if( 0 == handle
				|| null == owner ) throw new IllegalArgumentException(  );
			this.handle = handle;
			this.owner = owner;
		}
		public ZHDTGOFourPar copy()
		{
			// Same ownership hand-off as ZHDPT.copy: the temporary owner is cleared and the fields
			// are copied.
			ZHDTGOFourPar obj = new ZHDTGOFourPar( this, nextHandle() );
			obj.owner = null;
			obj.DX = DX;
			obj.DY = DY;
			obj.T = T;
			obj.K = K;
			obj.X0 = X0;
			obj.Y0 = Y0;
			return obj;
		}
		protected void finalize()
		{
			handle = 0;
			owner = null;
		}
		
		public Object clone() {
			return copy( );
		}

		
		public long getHandle( )
		{
			return handle;
		}
	


	} 
	/**
	 * Same handle and ownership rules as ZHDPT, with the same six setters as ZHDTGOFourPar.
	 */
	public static class ZHDFreeFourPar
	{
		private long handle;
		private Object owner;
		double DX;
		double DY;
		double T;
		double K;
		double X0;
		double Y0;
	
		public void setDX(double value) {
			DX = value;
		}
	
		public void setDY(double value) {
			DY = value;
		}

		public void setT(double value) {
			T = value;
		}
		public void setK(double value) {
			K = value;
		}
		public void setX0(double value) {
			X0 = value;
		}
		public void setY0(double value) {
			Y0 = value;
		}
		public ZHDFreeFourPar( )
		{
			this.handle = nextHandle();
		
		}
		public ZHDFreeFourPar(Object owner, long handle)
		{
			if( 0 == handle
				|| null == owner ) throw new IllegalArgumentException(  );
			this.handle = handle;
			this.owner = owner;
		}
		public ZHDFreeFourPar copy()
		{
			// Same ownership hand-off as ZHDPT.copy: the temporary owner is cleared and the fields
			// are copied.
			ZHDFreeFourPar obj = new ZHDFreeFourPar( this, nextHandle() );
			obj.owner = null;
			obj.DX = DX;
			obj.DY = DY;
			obj.T = T;
			obj.K = K;
			obj.X0 = X0;
			obj.Y0 = Y0;
			return obj;
		}
		protected void finalize()
		{
			handle = 0;
			owner = null;
		}
		
		public Object clone() {
			return copy( );
		}

		
		public long getHandle( )
		{
			return handle;
		}
	


	} 

	/**
	 * Same handle and ownership rules as ZHDPT. Unlike the other structs here, every field can
	 * also be read back through a getter.
	 */
	public static class ZHDSevenPar
	{
		private long handle;
		private Object owner;
		double DX;
		double DY;
		double DZ;
		double WX;
		double WY;
		double WZ;
		double K;
	
		public double getDX() {
			return DX;
		}
	
		public void setDX(double value) {
			DX = value;
		}
		public double getDY() {
			return DY;
		}
	
		public void setDY(double value) {
			DY = value;
		}
		public double getDZ() {
			return DZ;
		}
	
		public void setDZ(double value) {
			DZ = value;
		}
		public double getWX() {
			return WX;
		}
	
		public void setWX(double value) {
			WX = value;
		}
		public double getWY() {
			return WY;
		}
	
		public void setWY(double value) {
			WY = value;
		}
		public double getWZ() {
			return WZ;
		}
	
		public void setWZ(double value) {
			WZ = value;
		}
		public double getK() {
			return K;
		}
	
		public void setK(double value) {
			K = value;
		}
		
		public ZHDSevenPar( )
		{
			this.handle = nextHandle();
		
		}
		public ZHDSevenPar(Object owner, long handle)
		{
			if( 0 == handle
				|| null == owner ) throw new IllegalArgumentException(  );
			this.handle = handle;
			this.owner = owner;
		}
		public ZHDSevenPar copy()
		{
			// Same ownership hand-off as ZHDPT.copy: the temporary owner is cleared and the fields
			// are copied.
			ZHDSevenPar obj = new ZHDSevenPar( this, nextHandle() );
			obj.owner = null;
			obj.DX = DX;
			obj.DY = DY;
			obj.DZ = DZ;
			obj.WX = WX;
			obj.WY = WY;
			obj.WZ = WZ;
			obj.K = K;
			return obj;
		}
		protected void finalize()
		{
			handle = 0;
			owner = null;
		}
		
		public Object clone() {
			return copy( );
		}

		
		public long getHandle( )
		{
			return handle;
		}
	


	} 
	/**
	 * Same handle and ownership rules as ZHDPT; the setters write the eight fields.
	 */
	public static class ZHDHFixPar
	{
		private long handle;
		private Object owner;
		double A;
		double B;
		double C;
		double D;
		double E;
		double F;
		double X0;
		double Y0;
	
		public void setA(double value) {
			A = value;
		}
	
		public void setB(double value) {
			B = value;
		}

		public void setC(double value) {
			C = value;
		}
		public void setD(double value) {
			D = value;
		}
		public void setE(double value) {
			E = value;
		}
		public void setF(double value) {
			F = value;
		}
		public void setX0(double value) {
			X0 = value;
		}
		public void setY0(double value) {
			Y0 = value;
		}
		public ZHDHFixPar( )
		{
			this.handle = nextHandle();
		
		}
		public ZHDHFixPar(Object owner, long handle)
		{
			if( 0 == handle
				|| null == owner ) throw new IllegalArgumentException(  );
			this.handle = handle;
			this.owner = owner;
		}
		public ZHDHFixPar copy()
		{
			// Same ownership hand-off as ZHDPT.copy: the temporary owner is cleared and the fields
			// are copied.
			ZHDHFixPar obj = new ZHDHFixPar( this, nextHandle() );
			obj.owner = null;
			obj.A = A;
			obj.B = B;
			obj.C = C;
			obj.D = D;
			obj.E = E;
			obj.F = F;
			obj.X0 = X0;
			obj.Y0 = Y0;
			return obj;
		}
		protected void finalize()
		{
			handle = 0;
			owner = null;
		}
		
		public Object clone() {
			return copy( );
		}

		
		public long getHandle( )
		{
			return handle;
		}
	


	} 
	/**
	 * Same handle and ownership rules as ZHDPT; the setters write the five fields.
	 */
	public static class ZHDTGOHFixPar
	{
		private long handle;
		private Object owner;
		double Kb;
		double H0;
		double N0;
		double E0;
		double Kl;

	
		public void setKb(double value) {
			Kb = value;
		}
	
		public void setH0(double value) {
			H0 = value;
		}
	
		public void setN0(double value) {
			N0 = value;
		}
	
		public void setE0(double value) {
			E0 = value;
		}
	
		public void setKl(double value) {
			Kl = value;
		}
	
		public ZHDTGOHFixPar( )
		{
			this.handle = nextHandle();
		
		}
		public ZHDTGOHFixPar(Object owner, long handle)
		{
			if( 0 == handle
				|| null == owner ) throw new IllegalArgumentException(  );
			this.handle = handle;
			this.owner = owner;
		}
		public ZHDTGOHFixPar copy()
		{
			// Same ownership hand-off as ZHDPT.copy: the temporary owner is cleared and the fields
			// are copied.
			ZHDTGOHFixPar obj = new ZHDTGOHFixPar( this, nextHandle() );
			obj.owner = null;
			obj.Kb = Kb;
			obj.H0 = H0;
			obj.N0 = N0;
			obj.E0 = E0;
			obj.Kl = Kl;
			return obj;
		}
		protected void finalize()
		{
			handle = 0;
			owner = null;
		}
		
		public Object clone() {
			return copy( );
		}

		
		public long getHandle( )
		{
			return handle;
		}
		

	} 
	/**
	 * Same handle and ownership rules as ZHDPT; the setters write the five fields.
	 */
	public static class ZHDFreeHFixPar
	{
		private long handle;
		private Object owner;
		double H0;
		double Kb;
		double Kl;
		double B0;
		double L0;
	
		public void setH0(double value) {
			H0 = value;
		}
	
		public void setKb(double value) {
			Kb = value;
		}
	
		public void setKl(double value) {
			Kl = value;
		}
	
		public void setB0(double value) {
			B0 = value;
		}
	
		public void setL0(double value) {
			L0 = value;
		}
	
		public ZHDFreeHFixPar( )
		{
			this.handle = nextHandle();
		
		}
		public ZHDFreeHFixPar(Object owner, long handle)
		{
			if( 0 == handle
				|| null == owner ) throw new IllegalArgumentException(  );
			this.handle = handle;
			this.owner = owner;
		}
		public ZHDFreeHFixPar copy()
		{
			// Same ownership hand-off as ZHDPT.copy: the temporary owner is cleared and the fields
			// are copied.
			ZHDFreeHFixPar obj = new ZHDFreeHFixPar( this, nextHandle() );
			obj.owner = null;
			obj.H0 = H0;
			obj.Kb = Kb;
			obj.Kl = Kl;
			obj.B0 = B0;
			obj.L0 = L0;
			return obj;
		}
		protected void finalize()
		{
			handle = 0;
			owner = null;
		}
		
		public Object clone() {
			return copy( );
		}

		
		public long getHandle( )
		{
			return handle;
		}
		

	} 
	/**
	 * Same handle and ownership rules as ZHDPT. Most fields are doubles, but W, Add, bAdd, North
	 * and Eath are int, so their setters take int.
	 */
	public static class ZHDProjPars
	{
		private long handle;
		private Object owner;
		double Rc;
		double Ac;
		double Lo;
		double Bo;
		double NF;
		double EF;
		double EC;
		double NC;
		double FE;
		double FN;
		double B1;
		double B2;
		double Bf;
		double Lf;
		double Bc;
		double Lc;
		double Bp;
		double Li;
		double Ko;
		double Kc;
		double Kp;
		int W;
		double PH;
		int Add;
		int bAdd;
		int North;
		int Eath;
		
	
		public void setRc(double value) {
			Rc = value;
		}
	
		public void setAc(double value) {
			Ac = value;
		}
		
		public void setLo(double value) {
			Lo = value;
		}
	
		public void setBo(double value) {
			Bo = value;
		}
	
		public void setNF(double value) {
			NF = value;
		}
		
		public void setEF(double value) {
			EF = value;
		}
		
		public void setEC(double value) {
			EC = value;
		}
		
		public void setNC(double value) {
			NC = value;
		}
		
		public void setFE(double value) {
			FE = value;
		}
		
		public void setFN(double value) {
			FN = value;
		}
		
		public void setB1(double value) {
			B1 = value;
		}
		
		public void setB2(double value) {
			B2 = value;
		}
		
		public void setBf(double value) {
			Bf = value;
		}
		
		public void setLf(double value) {
			Lf = value;
		}
		
		public void setBc(double value) {
			Bc = value;
		}
		
		public void setLc(double value) {
			Lc = value;
		}
		
		public void setBp(double value) {
			Bp = value;
		}
		
		public void setLi(double value) {
			Li = value;
		}
		
		public void setKo(double value) {
			Ko = value;
		}
		
		public void setKc(double value) {
			Kc = value;
		}
		
		public void setKp(double value) {
			Kp = value;
		}
		
		public void setW(int value) {
			W = value;
		}
		
		public void setPH(double value) {
			PH = value;
		}
		
		public void setAdd(int value) {
			Add = value;
		}
		
		public void setBAdd(int value) {
			bAdd = value;
		}
		
		public void setNorth(int value) {
			North = value;
		}
		
		public void setEath(int value) {
			Eath = value;
		}
		
		public ZHDProjPars( )
		{
			this.handle = nextHandle();
		
		}
		public ZHDProjPars(Object owner, long handle)
		{
			if( 0 == handle
				|| null == owner ) throw new IllegalArgumentException(  );
			this.handle = handle;
			this.owner = owner;
		}
		public ZHDProjPars copy()
		{
			// Same ownership hand-off as ZHDPT.copy: the temporary owner is cleared and the fields
			// are copied.
			ZHDProjPars obj = new ZHDProjPars( this, nextHandle() );
			obj.owner = null;
			obj.Rc = Rc;
			obj.Ac = Ac;
			obj.Lo = Lo;
			obj.Bo = Bo;
			obj.NF = NF;
			obj.EF = EF;
			obj.EC = EC;
			obj.NC = NC;
			obj.FE = FE;
			obj.FN = FN;
			obj.B1 = B1;
			obj.B2 = B2;
			obj.Bf = Bf;
			obj.Lf = Lf;
			obj.Bc = Bc;
			obj.Lc = Lc;
			obj.Bp = Bp;
			obj.Li = Li;
			obj.Ko = Ko;
			obj.Kc = Kc;
			obj.Kp = Kp;
			obj.W = W;
			obj.PH = PH;
			obj.Add = Add;
			obj.bAdd = bAdd;
			obj.North = North;
			obj.Eath = Eath;
			return obj;
		}
		protected void finalize()
		{
			handle = 0;
			owner = null;
		}
		
		public Object clone() {
			return copy( );
		}

		
		public long getHandle( )
		{
			return handle;
		}
		

	} 
}
