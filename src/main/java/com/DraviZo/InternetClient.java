/*
 * Holds a debug flag and UserInfo, a user record that can pass between Android components as a
 * Parcelable. UserInfo writes every field as one 18-slot string array, with numbers and the active
 * flag turned into decimal text. Its Parcel constructor reads the same slots back by position, so
 * the two lists must keep the same order and length. UserInfoCreator, exposed as CREATOR, calls
 * that constructor when the platform unparcels a UserInfo.
 */
package com.DraviZo;

import android.os.Parcel;
import android.os.Parcelable;

public class InternetClient {
	
	public static boolean debugLogging = false;
	
	/*****************************************************************************************************************
	* 
	*  USER
	*  
	*  UserInfo permite recibir un objeto Parcelable con informacion del Usuario
	*
	******************************************************************************************************************/
	
	public static class UserInfo	implements Parcelable
	{
		/**
		 * id de usuario
		 */
		public int userId;
		/**
		 * estado del usuario
		 */
		public int status;
		/**
		 * nombre
		 */
		public String firstName;
		/**
		 * apellidos
		 */
		public String lastName;
		/**
		 * email
		 */
		public String email;
		/**
		 * telefono
		 */
		public String phone;
		/**
		 * calle y numero (direccion)
		 */
		public String street;
		/**
		 * ciudad (provincia)
		 */
		public String city;
		/**
		 * ano de nacimiento
		 */
		public int birthYear;
		/**
		 * mes de nacimiento
		 */
		public int birthMonth;
		/**
		 * dia de nacimiento
		 */
		public int birthDay;
		/**
		 * nivel
		 */
		public int level;
		/**
		 * puntos
		 */
		public int points;
		/**
		 * Carried in slot 13 of the parcel array.
		 */
		public int count;
		/**
		 * url de la imagen de avatar
		 */
		public String	avatarUrl;
		/**
		 * Carried in slot 15 of the parcel array.
		 */
		public String token;
		/**
		 * indica si se encuentra activo o no
		 */
		public boolean active;

		/**
		 * ranking del usuario
		 */
		public int rank;

		/**
		 * Gives the no-argument constructor zeros, false and empty strings in place of the
		 * language defaults.
		 */
		private void reset()
		{
			userId	= 0;
			status	= 0;
			firstName	= "";
			lastName	= "";
			email	= "";
			phone	= "";
			city	= "";
			birthYear	= 0;
			birthMonth	= 0;
			birthDay	= 0;
			level	= 0;
			points	= 0;
			count	= 0;
			avatarUrl	= "";
			token	= "";
			rank	= 0;
			active	= false;
		}

		public	UserInfo()
		{
			this.reset();
		}
		
		public	UserInfo(Parcel in) {
			// readStringArray fills a preallocated array, so its length must equal the 18 entries
			// writeToParcel wrote. Integer.parseInt throws if a numeric slot does not hold decimal
			// text.
			String[] data = new String[18];

			in.readStringArray(data);
			userId	= Integer.parseInt(data[0]);
			status	= Integer.parseInt(data[1]);
			firstName	= data[2];
			lastName	= data[3];
			email	= data[4];
			phone	= data[5];
			street	= data[6];
			city	= data[7];
			birthYear	= Integer.parseInt(data[8]);
			birthMonth	= Integer.parseInt(data[9]);
			birthDay	= Integer.parseInt(data[10]);
			level	= Integer.parseInt(data[11]);
			points	= Integer.parseInt(data[12]);
			count	= Integer.parseInt(data[13]);
			avatarUrl = data[14];
			token = data[15];
			rank = Integer.parseInt(data[16]);
			// active travels as "1" or "0"; any other number reads back as false.
			active = (Integer.parseInt(data[17]) == 1);
		}
		
		@Override
		public int describeContents() {
			return 0;
		}
		
		/**
		 * The index order here defines the parcel layout: 0 userId, 1 status, 2–7 name, contact
		 * and address, 8–10 birth date, 11–13 level, points and count, 14 avatarUrl, 15 token, 16
		 * rank, 17 active.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeStringArray(new String[] {String.valueOf(userId), String.valueOf(status),
					firstName, lastName, email, phone, street, city,
					String.valueOf(birthYear), String.valueOf(birthMonth), String.valueOf(birthDay),
					String.valueOf(level), String.valueOf(points), String.valueOf(count), avatarUrl, token, String.valueOf(rank), active ? "1" : "0" });
		}

		/**
		 * The platform finds the unparceling factory through this static CREATOR field, which
		 * delegates to UserInfoCreator.
		 */
		public static final Parcelable.Creator<UserInfo> CREATOR = new UserInfoCreator();
	}
	
	
}
